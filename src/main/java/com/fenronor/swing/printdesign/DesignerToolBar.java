/*
 * Builds one shared Swing toolbar for the print designer and relays its commands to whichever
 * design controls are current. createToolBar assembles icon buttons, each carrying one CMD_ action
 * command, plus font style and size combo boxes held as fields. Button clicks reach
 * processToolBarCmd with a null argument, while combo selections send a Font built from both
 * combos. setFontInfo pushes a font back into the combos, and the static loop stopper, when on,
 * keeps their item events from being forwarded.
 */
package com.fenronor.swing.printdesign;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.printdesign.control.IDesignControl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class DesignerToolBar
{
    // 发出指令名称常量
    public static final String CMD_INSERT_TABLE = "insertTable";

    public static final String CMD_INSERT_DISTANCE = "insertDistance";

    public static final String CMD_INSERT_ITEMLIST = "insertItemList";

    public static final String CMD_DELETE = "delete";

    public static final String CMD_INSERT_PICTURE = "insertPic";

    public static final String CMD_DELETE_PICTURE = "deletePic";

    public static final String CMD_INSERT_DATA = "insertData";

    public static final String CMD_CENTER = "center";

    public static final String CMD_LEFT = "left";

    public static final String CMD_RIGHT = "right";

    public static final String CMD_SET_CELLLINE = "setCellLine";

    public static final String CMD_DELETE_CELLLINE = "deleteCellLine";

    public static final String CMD_COMBINE_CELL = "combineCell";

    public static final String CMD_CELL_PADDING = "cellPadding";

    public static final String CMD_SET_FOOTNOTE = "setFootNote";

    public static final String CMD_UNDERLINE = "underline";

    public static final String CMD_FONT_TYPE = "fontType";

    public static final String CMD_FONT_SIZE = "fontSize";

    // 字体类型选择组件
    private JComboBox m_fontType = new JComboBox();

    // 字体大小选择组件
    private JComboBox m_fontSize = new JComboBox();

    private static final String FONT_NORMAL_TYPE = "普通";

    private static final String FONT_BOLD_TYPE = "黑体";

    private static final String FONT_ITALIC_TYPE = "斜体";

    // 工具条实例
    private static DesignerToolBar m_toolBar = null;

    /**
     * Static, so it applies to every listener; while true, itemStateChanged returns before
     * building or sending anything.
     */
    private static boolean m_loopStopper = false;

    private DesignerToolBar()
    {
    }

    /**
     * An instance method that sets the static flag; setSelectedItem in setFontInfo fires item
     * events when it changes the selection, and these reach the receivers unless this is on.
     */
    public void setLoopStopper(boolean onOff)
    {
        m_loopStopper = onOff;
    }

    /**
     * Lazily creates the one instance on the first call and returns that same instance afterwards.
     */
    public static DesignerToolBar getDesignerToolBar()
    {
        if (m_toolBar == null)
        {
            m_toolBar = new DesignerToolBar();
        }
        return m_toolBar;
    }

    /**
     * Each call appends the style entries, size entries and another listener to the same two combo
     * boxes, though the returned JToolBar is new.
     */
    public JToolBar createToolBar()
    {
        JToolBar bar = new JToolBar();
        bar.add(createJButton(CMD_INSERT_TABLE, "插入表格",
                "icons/insertTable.png"));
        bar.add(createJButton(CMD_INSERT_DISTANCE, "插入间距",
                "icons/insertDistance.png"));
        bar.add(createJButton(CMD_INSERT_ITEMLIST, "插入明细",
                "icons/insertItemList.png"));
        bar
                .add(createJButton(CMD_DELETE, "删除表格",
                        "icons/delete.png"));
        bar.addSeparator();
        bar.add(createJButton(CMD_INSERT_PICTURE, "插入图片",
                "icons/insertPic.png"));
        bar.add(createJButton(CMD_DELETE_PICTURE, "删除图片",
                "icons/deletePic.png"));
        bar.addSeparator();
        bar.add(createJButton(CMD_INSERT_DATA, "插入参数",
                "icons/insertData.png"));
        bar.addSeparator();
        bar.add(createJButton(CMD_CENTER, "居中", "icons/center.png"));
        bar.add(createJButton(CMD_LEFT, "左对齐", "icons/left.png"));
        bar.add(createJButton(CMD_RIGHT, "右对齐", "icons/right.png"));
        bar.addSeparator();
        bar.add(createJButton(CMD_SET_CELLLINE, "显示边框",
                "icons/setCellLine.png"));
        bar.add(createJButton(CMD_DELETE_CELLLINE, "隐藏边框",
                "icons/deleteCellLine.png"));
        bar.addSeparator();
        bar.add(createJButton(CMD_COMBINE_CELL, "合并单元格",
                "icons/combineCell.png"));
        bar.add(createJButton(CMD_CELL_PADDING, "设置单元格衬距",
                "icons/cellPadding.png"));
        bar.add(createJButton(CMD_SET_FOOTNOTE, "页脚设置或取消",
                "icons/setFootNote.png"));
        bar.addSeparator();
        bar.add(createJButton(CMD_UNDERLINE, "字体加下划线",
                "icons/underline.png"));
        JLabel fontTypeLabel = new JLabel("字体类型:");
        fontTypeLabel.setFont(ResourceUtil.getFont());
        bar.add(fontTypeLabel);

        m_fontType.addItem(FONT_NORMAL_TYPE);
        m_fontType.addItem(FONT_BOLD_TYPE);
        m_fontType.addItem(FONT_ITALIC_TYPE);
        m_fontType.setActionCommand(CMD_FONT_TYPE);
        m_fontType.setPreferredSize(new java.awt.Dimension(40, 30));
        m_fontType.setFont(ResourceUtil.getFont());
        m_fontType.addItemListener(new MyCmdListener());
        bar.add(m_fontType);

        JLabel fontSizeLabel = new JLabel("字体大小:");
        fontSizeLabel.setFont(ResourceUtil.getFont());
        bar.add(fontSizeLabel);

        m_fontSize.setActionCommand(CMD_FONT_SIZE);
        // Adds 35 entries, "5pt" through "39pt"; setFontInfo and itemStateChanged both depend on
        // this number-then-pt format.
        for (int i = 5; i < 40; i++)
        {
            m_fontSize.addItem(new Integer(i) + "pt");
        }

        m_fontSize.setPreferredSize(new java.awt.Dimension(40, 30));
        m_fontSize.setFont(ResourceUtil.getFont());
        m_fontSize.addItemListener(new MyCmdListener());
        bar.add(m_fontSize);

        return bar;
    }

    /**
     * Selects the combo entries matching f; only a style equal to exactly BOLD or ITALIC maps to
     * those entries, so BOLD combined with ITALIC falls to the normal entry.
     */
    public void setFontInfo(Font f)
    {
        if (f == null)
            return;
        if (f.getStyle() == Font.BOLD)
        {
            m_fontType.setSelectedItem(FONT_BOLD_TYPE);
        }
        else if (f.getStyle() == Font.ITALIC)
        {
            m_fontType.setSelectedItem(FONT_ITALIC_TYPE);
        }
        else
        {
            m_fontType.setSelectedItem(FONT_NORMAL_TYPE);
        }
        // A 12-point font selects "12pt"; a size outside 5 to 39 has no entry, and a non-editable
        // JComboBox then keeps its current selection.
        String size = new StringBuilder(String.valueOf(f.getSize()))
                .append("pt").toString();
        m_fontSize.setSelectedItem(size);
    }

    private JButton createJButton(String cmd, String tip, String url)
    {
        // Every button gets its own black line border with 2 pixels of inner padding, plus a fresh
        // listener.
        Border buttonBorder = new CompoundBorder(new LineBorder(Color.BLACK),
                new EmptyBorder(2, 2, 2, 2));
        JButton button = new JButton();
        button.setToolTipText(tip);
        button.setBorder(buttonBorder);
        button.setActionCommand(cmd);
        // Class.getResource resolves the relative path against this class's package, so icons are
        // looked up under that package's icons folder.
        button
                .setIcon(new ImageIcon(DesignerToolBar.class.getResource(url)));
        button.addActionListener(new MyCmdListener());
        return button;
    }

    /**
     * Shared by buttons and combos; both handlers forward to the current panel first and then the
     * current unit component, skipping either one that is null.
     */
    private class MyCmdListener implements ActionListener, ItemListener
    {
        /**
         * Button clicks only: the action command is sent with no user object, and both current
         * controls can receive the same command.
         */
        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();

            IDesignControl currentPanel = JComponentMapping.getCurrentPanel();
            if (currentPanel != null)
            {
                currentPanel.processToolBarCmd(cmd, null);
            }
            IDesignControl currentUnitComponent = JComponentMapping
                    .getcurrentUnitComponent();
            if (currentUnitComponent != null)
            {
                currentUnitComponent.processToolBarCmd(cmd, null);
            }

        }

        public void itemStateChanged(ItemEvent e)
        {
            if (m_loopStopper)
                return;
            Object userObj = null;
            String cmd = null;
            // Any source other than the style combo is treated as the size combo.
            if (e.getSource() == m_fontType)
            {
                cmd = CMD_FONT_TYPE;
            }
            else
            {
                cmd = CMD_FONT_SIZE;
            }
            // A combo change fires DESELECTED for the old item and SELECTED for the new one, so
            // this check forwards one command per change.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                if (e.getSource() == m_fontType || e.getSource() == m_fontSize)
                {
                    // The Font combines both combos, so a size change also carries the current
                    // style. With the bold entry and "12pt", indexOf gives 2, size is 12, and the
                    // result is a bold 12-point font in ResourceUtil's font family.
                    String typeStr = (String) m_fontType.getSelectedItem();
                    String sizeStr = (String) m_fontSize.getSelectedItem();
                    int indexPt = sizeStr.indexOf("pt");
                    int size = Integer.parseInt(sizeStr.substring(0, indexPt));
                    // 0 equals Font.PLAIN and is kept when the normal entry is selected.
                    int fontType = 0;
                    if (typeStr.equals(FONT_ITALIC_TYPE))
                    {
                        fontType = Font.ITALIC;
                    }
                    else if (typeStr.equals(FONT_BOLD_TYPE))
                    {
                        fontType = Font.BOLD;
                    }
                    userObj = new Font(ResourceUtil.getFont().getName(),
                            fontType, size);
                }
                // The panel and unit component are looked up again here rather than cached, and
                // each receives the same cmd and Font.
                if (JComponentMapping.getCurrentPanel() != null)
                {
                    JComponentMapping.getCurrentPanel().processToolBarCmd(cmd,
                            userObj);
                }
                if (JComponentMapping.getcurrentUnitComponent() != null)
                {
                    JComponentMapping.getcurrentUnitComponent()
                            .processToolBarCmd(cmd, userObj);
                }
            }
        }
    }

}
