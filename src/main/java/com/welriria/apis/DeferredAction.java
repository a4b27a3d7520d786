/*
 * Runs a postponed view update chosen by mode: mode 0 redraws a MapScrollViewController's path,
 * and any other mode updates the camera toward a CameraDragController's target.
 */
package com.welriria.apis;

public final class DeferredAction implements Runnable
{
	public final Object target;
	public final int mode;

	public DeferredAction(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public void run()
	{
		if (mode == 0)
			((MapScrollViewController)target).updatePath();
		else if (mode == 1)
		{
			CameraController.updateCamera(((CameraDragController)target).target);
		}
		else
		{
			CameraController.updateCamera(((CameraDragController)target).target);
		}
	}
}
