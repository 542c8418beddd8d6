/*
 * Draws ArcDrawingView onto a 100-by-100 bitmap canvas in legacy graphics mode, where the shadow
 * canvas records each draw call. The test then checks the circle and the wedge drawn for angles
 * 90, 0 and 360.
 */
package com.sk.app.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import apphost.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ArcDrawingViewTest {

    /**
     * The angle is the value under test and 100 and 80 are fixed; the test expects a circle of
     * radius 50 for this canvas.
     */
    private static ShadowCanvas draw(int angle) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        new ArcDrawingView(AppHost.app(), angle, 100, 80).onDraw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void theGreenCircleAndTheOrangeWedgeForItsAngle() {
        ShadowCanvas canvas = draw(90);
        assertEquals(1, canvas.getCirclePaintHistoryCount());
        assertEquals(50f, canvas.getDrawnCircle(0).radius, 0f);
        ShadowCanvas.ArcPaintHistoryEvent arc = canvas.getDrawnArc(0);
        // At 90 the wedge starts at 90 degrees, sweeps 90 degrees, is filled to the centre and
        // uses the orange paint.
        assertEquals(90f, arc.startAngle, 0f);
        assertEquals(90f, arc.sweepAngle, 0f);
        assertEquals(true, arc.useCenter);
        assertEquals(Color.parseColor("#F89A53"), arc.paint.getColor());
        // Angles of 0 and 360 draw no wedge at all, while 360 still draws the circle.
        assertEquals(0, draw(0).getArcPaintHistoryCount());
        assertEquals(0, draw(360).getArcPaintHistoryCount());
        assertEquals(1, draw(360).getCirclePaintHistoryCount());
    }
}
