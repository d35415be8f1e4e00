/*
 * Wraps a list of Music objects under the JSON key "musics", and Gson serializes each element
 * through its own fields.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.welravia.sem.module.car.model.Music;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MusicList extends UserSession{


    @SerializedName("musics")
    private ArrayList<Music> musics;

     /**
      * Stores the given list reference itself, so later changes to that list show through
      * getMusics.
      */
     public void setMusics(ArrayList<Music> musics) {
        this.musics = musics;
    }

    public ArrayList<Music> getMusics() {
        return musics;
    }
}
