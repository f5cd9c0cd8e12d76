/*
 * Stand-in for the wizard layout classes: the alignment of one component in a ColumnLayout.
 */
package com.installshield.wizard.awt;

public class ColumnConstraints
{
    private final boolean m_fCenterAlign;

    private ColumnConstraints(boolean fCenterAlign)
    {
        m_fCenterAlign = fCenterAlign;
    }

    public static ColumnConstraints createLeftAlign()
    {
        return new ColumnConstraints(false);
    }

    public static ColumnConstraints createCenterAlign()
    {
        return new ColumnConstraints(true);
    }

    boolean isCenterAlign()
    {
        return m_fCenterAlign;
    }
}
