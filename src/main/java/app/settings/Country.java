/*
 * Holds a country's name and code, with its provinces as a list of immutable name and code pairs.
 */
package app.settings;

import java.util.ArrayList;

/** A country with its provinces. */
public class Country {
    private String name;
    private String code;
    /**
     * Starts as an empty list; setProvincesList stores the given list itself.
     */
    private ArrayList<Province> provincesList = new ArrayList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public ArrayList<Province> getProvincesList() { return provincesList; }
    public void setProvincesList(ArrayList<Province> provincesList) { this.provincesList = provincesList; }

    /**
     * Static nested, so a Province can be made without a Country. Its fields are final and set
     * only by the constructor.
     */
    public static class Province {
        private final String name;
        private final String code;

        public Province(String name, String code) {
            this.name = name;
            this.code = code;
        }

        public String getName() { return name; }
        public String getCode() { return code; }
    }
}
