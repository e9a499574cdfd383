/*
 * Serializable record of one bookmark: an opaque byte-array position, the text it covers, the
 * section and page indices, the font size in effect and a recording time kept as a string. Every
 * field is package-private with a plain getter and setter, and nothing checks or converts the
 * values.
 */
package cn.com.ixratra.sepreader.bean;

import java.io.Serializable;

public class BookMark implements Serializable {
    /**
     * Serial number
     */
    private static final long serialVersionUID = -2204522876324166215L;

    byte[] pos;// 书签位置
    String text;// 书签包含的文字
    int indexOfSection;// 书签所在的章下标
    int indexOfPage;// 书签所在的页下标
    float fontsize;// 书签所在的页的字体大小
    String timeOfRecord;// 添加书签的时间

    public byte[] getPos() {
        return pos;
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show through
     * getPos.
     */
    public void setPos(byte[] pos) {
        this.pos = pos;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndexOfSection() {
        return indexOfSection;
    }

    public void setIndexOfSection(int indexOfSection) {
        this.indexOfSection = indexOfSection;
    }

    public int getIndexOfPage() {
        return indexOfPage;
    }

    public void setIndexOfPage(int indexOfPage) {
        this.indexOfPage = indexOfPage;
    }

    public float getFontsize() {
        return fontsize;
    }

    public void setFontsize(float fontsize) {
        this.fontsize = fontsize;
    }

    public String getTimeOfRecord() {
        return timeOfRecord;
    }

    public void setTimeOfRecord(String timeOfRecord) {
        this.timeOfRecord = timeOfRecord;
    }
}
