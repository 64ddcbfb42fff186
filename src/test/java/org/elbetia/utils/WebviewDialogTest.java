/*
 * Opens a WebviewDialog on the test activity and checks that its web view loaded the given address
 * and that its close button uses the close drawable. It then clicks that button and expects the
 * dialog to be dismissed.
 */
package org.elbetia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.elbetia.GameTestBase;
import org.elbetia.third.sdk.R;
import org.junit.Test;

public class WebviewDialogTest extends GameTestBase {

    /**
     * Depth-first search that returns the first view of the given type in pre-order, starting with
     * view itself, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsThePageAndCloseButtonDismisses() {
        WebviewDialog dialog = new WebviewDialog(activity, "https://example.com/page");
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        assertEquals("https://example.com/page", shadowOf(find(root, WebView.class)).getLastLoadedUrl());
        // Takes the first button found in the dialog as its close button.
        Button close = find(root, Button.class);
        assertEquals(R.drawable.common_btn_close_styl, shadowOf(close.getBackground()).getCreatedFromResId());
        assertTrue(dialog.isShowing());
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
