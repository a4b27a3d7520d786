/*
 * Draws one or more lines of bold, centred text as a Drawable. The constructor splits the text on
 * newlines and fixes size, colour and bounds, and draw stacks the lines so the whole block sits
 * centred in the bounds.
 */
package mapping;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** The glyph or text of a lift's status marker, centred in its bounds; "\n" starts a second line. */
public class StatusMarker extends Drawable {
    private final String[] lines;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StatusMarker(String text, float textSize, int color, Rect bounds) {
        lines = text.split("\n");
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float baseline = bounds.exactCenterY() - lineHeight * lines.length / 2 - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, bounds.exactCenterX(), baseline, paint);
            baseline += lineHeight;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
