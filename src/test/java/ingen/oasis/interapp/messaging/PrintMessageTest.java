package ingen.oasis.interapp.messaging;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

/** The printed message's text: wrapped to the page width, page after page, nothing lost. */
public class PrintMessageTest
{
    @Test
    void textIsWrappedAndPaged()
    {
        String str = "a\n".repeat(150) + "word ".repeat(100) + "x".repeat(300);
        PrintMessage.TextPages tp = new PrintMessage.TextPages(str);
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        PageFormat pf = new PageFormat();
        int n = 0;
        while (tp.print(g, pf, n) == Printable.PAGE_EXISTS)
            n++;
        assertTrue(n >= 3 && n < 10, "pages " + n);
        assertEquals(str.replace("\n", ""), String.join("", tp.lines));
        for (String strLine : tp.lines)
            assertTrue(g.getFontMetrics().stringWidth(strLine) <= pf.getImageableWidth(), strLine);
    }
}
