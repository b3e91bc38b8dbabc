/*
 * Plain holder filled by setters; a new instance has no label, content 0 and the switch off.
 */
package com.soltetia.cartoon.entity;

/**
 * A row of the reading settings: an optional section label, its content text and its switch,
 * each string given by its resource id (0 for no label).
 */
public class ReadSettingEntity {
    private int label;
    private int content;
    private boolean isSwitch;

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }
}
