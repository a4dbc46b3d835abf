import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text painter. Each font is a system Font with a colour readable on the background it is used
 * on: the menu image, the black message box, the grey pause bar and the light grey country screen.
 */
public final class ResourceLoader {
    static ResourceLoader plainFont, highlightFont, smallFont, largeFont, plainCountryFont, highlightCountryFont;

    Font font;
    int color;

    ResourceLoader() {
    }

    private ResourceLoader(int style, int size, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    static void initialize() {
        plainFont = new ResourceLoader(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF);
        highlightFont = new ResourceLoader(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFCC00);
        smallFont = new ResourceLoader(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        largeFont = new ResourceLoader(Font.STYLE_BOLD, Font.SIZE_LARGE, 0x000000);
        plainCountryFont = new ResourceLoader(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0x000000);
        highlightCountryFont = new ResourceLoader(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xCC0000);
    }

    static void drawText(Graphics g, String text, int x, int y, int anchor, ResourceLoader font) {
        drawText(g, text, x, y, anchor, 0, font);
    }

    /**
     * Draws text with its top at y. Anchor 20 centres it on x and anchor 0 starts it at x. Mode 0,
     * plain, is the only mode.
     */
    static void drawText(Graphics g, String text, int x, int y, int anchor, int mode, ResourceLoader font) {
        g.setFont(font.font);
        g.setColor(font.color);
        g.drawString(text, x, y, anchor == 20 ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.LEFT);
    }
}
