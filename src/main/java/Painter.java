import javax.microedition.lcdui.Graphics;

/**
 * Fills drawn without art. The viewport is the screen area fills may cover.
 */
public final class Painter {
    static int viewportWidth = 240, viewportHeight = 320;

    static void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /**
     * Fills a rectangle with a vertical blend from topRgb on its first row to bottomRgb on its
     * last; orientation 0 is the only one, vertical. Rows outside the viewport are skipped.
     */
    static void fillGradient(Graphics g, int x, int y, int width, int height, int topRgb, int bottomRgb, int orientation) {
        int w = Math.min(x + width, viewportWidth) - x;
        for (int row = 0; row < height && y + row < viewportHeight; row++) {
            int step = height > 1 ? row * 255 / (height - 1) : 0;
            g.setColor(blend(topRgb >> 16, bottomRgb >> 16, step), blend(topRgb >> 8, bottomRgb >> 8, step), blend(topRgb, bottomRgb, step));
            g.fillRect(x, y + row, w, 1);
        }
    }

    // One colour channel, step 0 giving the first value and 255 the second.
    private static int blend(int from, int to, int step) {
        from &= 0xFF;
        to &= 0xFF;
        return from + (to - from) * step / 255;
    }
}
