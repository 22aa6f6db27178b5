package com.alvino.regraph.layout;

public class LayoutFactory
{
    public static WrapLayout createDefault()
    {
        return new WrapLayout(WrapLayout.ALIGN_LEADING);
    }
}
