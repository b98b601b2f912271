/*
 * Contract for a control placed in the print designer: it builds and returns its Swing component,
 * keeps its grid place, alignment, font and text decoration, answers toolbar commands, and writes
 * itself out as XML.
 */
package com.fenronor.swing.printdesign.control;

import java.awt.Font;

import javax.swing.JComponent;

/**
 * 打印设计器中的控件（面板、文本框等）：生成界面组件，记录位置、对齐和字体，并输出为模板 XML。
 */
public interface IDesignControl {

    public JComponent getComponent();

    public JComponent buildComponent(Object aConfigElement);

    /**
     * 输出模板 XML；isUnit 为 true 时只输出控件本身。
     */
    public String xmlOutput(boolean isUnit);

    public void setAlignment(int alignment);

    public int getAlignment();

    public void setSelected(boolean is_selected);

    /**
     * Row, column and span give the control's place and width in the designer's cell grid.
     */
    public int getControlSpan();

    public void setControlSpan(int controlSpan);

    public int getControlColPos();

    public void setControlColPos(int colPos);

    public int getControlRowPos();

    public void setControlRowPos(int rowPos);

    public void setControlValue(Object value);

    public void setComponentFont(Font theFont);

    public Font getComponentFont();

    public void setTextDecoration(String textDecoration);

    public String getTextDecoration();

    /**
     * 处理工具栏命令（字体、对齐等），userObj 为命令的参数。
     */
    public void processToolBarCmd(String cmd, Object userObj);
}
