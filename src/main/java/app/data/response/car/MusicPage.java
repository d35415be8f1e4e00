/*
 * Models one page of music results: the count comes from "total" and the page's entries come from
 * "musics".
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.Music;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MusicPage {
    /**
     * Declared as an int, so an absent "total" key leaves 0 rather than null.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("musics")
    private ArrayList<Music> musics;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }

    public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }
}
