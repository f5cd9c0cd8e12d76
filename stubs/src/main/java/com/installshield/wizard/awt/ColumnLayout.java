/*
 * Stand-in for the wizard layout classes: lays components out in one column, top to bottom, each
 * at its preferred height, left-aligned or centred per its ColumnConstraints (default left).
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class ColumnLayout implements LayoutManager2
{
    private final Map m_mapConstraints = new HashMap();

    public ColumnLayout()
    {
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
        if (constraints instanceof ColumnConstraints)
        {
            m_mapConstraints.put(comp, constraints);
        }
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
        m_mapConstraints.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        int iWidth = 0;
        int iHeight = 0;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            if (parent.getComponent(i).isVisible())
            {
                Dimension dimThis = parent.getComponent(i).getPreferredSize();
                iWidth = Math.max(iWidth, dimThis.width);
                iHeight += dimThis.height;
            }
        }
        Insets insParent = parent.getInsets();
        return new Dimension(iWidth + insParent.left + insParent.right, iHeight + insParent.top + insParent.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    public void layoutContainer(Container parent)
    {
        Insets insParent = parent.getInsets();
        int iAvailableWidth = Math.max(parent.getWidth() - insParent.left - insParent.right, 0);
        int iY = insParent.top;
        for (int i = 0; i < parent.getComponentCount(); i++)
        {
            Component compThis = parent.getComponent(i);
            if (compThis.isVisible())
            {
                Dimension dimThis = compThis.getPreferredSize();
                int iWidth = Math.min(dimThis.width, iAvailableWidth);
                ColumnConstraints ccThis = (ColumnConstraints) m_mapConstraints.get(compThis);
                int iX = insParent.left + (ccThis != null && ccThis.isCenterAlign() ? (iAvailableWidth - iWidth) / 2 : 0);
                compThis.setBounds(iX, iY, iWidth, dimThis.height);
                iY += dimThis.height;
            }
        }
    }
}
