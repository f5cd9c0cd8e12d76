/*
 * Stand-in for the wizard layout classes: fixed gaps between components.
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

public class Spacing
{
    public static Component createVerticalSpacing(int iHeight)
    {
        return Box.createRigidArea(new Dimension(0, iHeight));
    }
}
