/*
 * Holds one sound cue of a mouth animation: the sound's name and the time it starts playing, both
 * kept as the text read from JSON by the parser's parseJson2.
 */
package com.dalvetro.talkingjimmy.bean;

/**
 * sound文件
 */
public class Inside {
    private String name;
    /**
     * Kept as a string, so any conversion to a number is left to the caller.
     */
    private String startPlayTime;
    public Inside() {
        super();
    }
    public Inside(String name, String startPlayTime) {
        super();
        this.name = name;
        this.startPlayTime = startPlayTime;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getStartPlayTime() {
        return startPlayTime;
    }
    public void setStartPlayTime(String startPlayTime) {
        this.startPlayTime = startPlayTime;
    }
    @Override
    public String toString() {
        return "Inside [name=" + name + ", startPlayTime=" + startPlayTime + "]";
    }

}
