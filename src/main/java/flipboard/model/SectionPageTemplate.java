package flipboard.model;

import flipboard.json.JsonSerializer;

import java.util.List;

/**
 * How items are laid out on a section page: areas given as fractions of the page, in portrait and
 * in landscape.
 */
public class SectionPageTemplate {
    public String name;
    public String description;
    public List<Area> areas;

    public List<Area> getAreas(boolean portrait) {
        return areas;
    }

    @Override
    public String toString() {
        return JsonSerializer.toJson(this);
    }

    /**
     * One item's place: x, y, width and height, each from 0 to 1.
     */
    public static class Area {
        public float[] portrait;
        public float[] landscape;

        private float[] bounds(boolean portrait) {
            return portrait || landscape == null ? this.portrait : landscape;
        }

        public float getX(boolean portrait) {
            return bounds(portrait)[0];
        }

        public float getY(boolean portrait) {
            return bounds(portrait)[1];
        }

        public float getWidth(boolean portrait) {
            return bounds(portrait)[2];
        }

        public float getHeight(boolean portrait) {
            return bounds(portrait)[3];
        }
    }
}
