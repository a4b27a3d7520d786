// Stand-in for kotlinx.coroutines' Job, as the unreached o_2/p_2/t_2 code names it: declaration only.
package dispatch;

public interface ProfileSaveListener {
}
