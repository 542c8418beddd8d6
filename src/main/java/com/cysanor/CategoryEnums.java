/*
 * Defines the fixed news categories, each pairing the numeric code that articles carry with a
 * display label. MusicProvider turns codes into these labels when it groups tracks by genre.
 */
package com.cysanor;

public class CategoryEnums {

    public enum Category {
        All("0","All News"),
        Business("7","Business"),
        Entertaiment("8","Entertainment"),
        India("5","India"),
        Offbeat("11","Off beat"),
        Science("10","Science"),
        World("6","World"),
        Sports("9","Sports"),
        Hindi("1","Hindi");

        // member to store the label values
        private String value;
        private String text;

        Category(String value, String text) {
            this.value = value;
            this.text = text;
        }

        public String getCategory() {
            return text;
        }

        public String getCategoryValue() {
            return value;
        }

    }
}
