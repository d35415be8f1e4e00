/*
 * Holds the catalog entries that Gson reads from the "catalogs" JSON key. If that key is absent,
 * the list stays null rather than empty.
 */
package app.data.response.car;

import com.welravia.sem.module.car.model.Catalog;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CatalogList {
    @SerializedName("catalogs")
    private ArrayList<Catalog> catalogs;

    public ArrayList<Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(final ArrayList<Catalog> catalogs) {
        this.catalogs = catalogs;
    }
}
