/*
 * Plain model of one designer control as read from or written to the layout XML: name, type, cell
 * position and size, image path, value and optional text style. Besides its getters and setters,
 * createDefault makes a new, empty text cell.
 */
package com.fenronor.swing.printdesign.model;

/**
 * <p>Title: a control (cell) XML configuration model class</p>
 * */
public class ControlBean 
{
    private String name;
    private String type;
    /**
     * Row and column are 0 until set.
     */
    private int rowPos;
    private int colPos;
    /**
     * Columns the cell spans.
     */
    private int span = 1;
    /**
     * Rows the cell spans.
     */
    private int width = 1;
    /**
     * Read back by LabelControl to show its image again.
     */
    private String imagePath;
    private String value;
    /**
     * Padding and the font and text fields stay null until set, so null means the value was not
     * given.
     */
    private Integer padding = null;
    private String fontName = null;
    private Integer fontSize = null;
    private String fontType = null;
    private String alignment = null;
    private String textDecoration = null;

    public String getName() 
    {
        return name;
    }

    public void setName(String name) 
    {
        this.name = name;
    }

    public String getType() 
    {
        return type;
    }

    public void setType(String type) 
    {
        this.type = type;
    }

    public int getRowPos() 
    {
        return rowPos;
    }

    public void setRowPos(int rowPos) 
    {
        this.rowPos = rowPos;
    }

    public int getColPos() 
    {
        return colPos;
    }

    public void setColPos(int colPos) 
    {
        this.colPos = colPos;
    }

    public int getSpan() 
    {
        return span;
    }

    /**
     * No check is made, so a span of 0 or below is stored as given.
     */
    public void setSpan(int span) 
    {
        this.span = span;
    }

    public int getWidth() 
    {
        return width;
    }

    public void setWidth(int width) 
    {
        this.width = width;
    }

    public String getImagePath() 
    {
        return imagePath;
    }

    public void setImagePath(String imagePath) 
    {
        this.imagePath = imagePath;
    }

    public String getValue() 
    {
        return value;
    }

    public void setValue(String value) 
    {
        this.value = value;
    }

    public Integer getPadding() {
        return padding;
    }

    public void setPadding(Integer padding) {
        this.padding = padding;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Integer getFontSize() {
        return fontSize;
    }

    public void setFontSize(Integer fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getTextDecoration() {
        return textDecoration;
    }

    public void setTextDecoration(String textDecoration) {
        this.textDecoration = textDecoration;
    }

    /**
     * An empty one-cell text control at the given row and column (both from 1).
     */
    public static ControlBean createDefault(int row, int col)
    {
        // Only the name, type, row, column and value are set; span and width keep their default of
        // 1, and the style fields stay null. For example, createDefault(2, 3) gives a one-by-one
        // Text cell named newText at row 2, column 3, with an empty value.
        ControlBean bean = new ControlBean();
        bean.setName("newText");
        bean.setType("Text");
        bean.setRowPos(row);
        bean.setColPos(col);
        bean.setValue("");
        return bean;
    }
}
