/*
 * Pairs a track's display name with its 1-based track number.
 */
package com.welbetra.hamood_alsema;

public class Songinfo {
    public int song_id;
    public String song_name;

    public Songinfo(String song_name, int song_id) {
        this.song_name = song_name;
        this.song_id = song_id;

    }
}
