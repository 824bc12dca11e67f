/*
 * Clickable text span that draws its text in a fixed colour with no underline and passes clicks to
 * an optional listener.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    public SpanClickListener l;
    public int color;
    
    public LinkSpan(int color, SpanClickListener l) {
        super();
        this.l = l;
        this.color = color;
    }
    
    @Override
    public void onClick(View widget) {

        // With a null listener a click does nothing.
        if (l != null) {
            l.onSpanClick();
        }
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
    
    
    public interface SpanClickListener {
        void onSpanClick();
    }
}
