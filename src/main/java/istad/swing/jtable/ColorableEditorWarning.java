package istad.swing.jtable;

import java.awt.Color;

/**
 * A table cell value that asks to be shown on its own background colour with a tool tip. Its text
 * is that of the value it wraps.
 */
public class ColorableEditorWarning
{
    Color colorBG;
    String strToolTip;
    Object value;

    public void setRendererBG(Color colorBG)
    {
        this.colorBG = colorBG;
    }

    public Color getRendererBG()
    {
        return colorBG;
    }

    public void setToolTipText(String strToolTip)
    {
        this.strToolTip = strToolTip;
    }

    public String getToolTipText()
    {
        return strToolTip;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value == null ? "" : value.toString();
    }
}
