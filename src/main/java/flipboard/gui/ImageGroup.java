/*
 * Pairs a list of images with a fixed arrangement that says where each image sits in the group.
 * getImageLayout(i) reads the arrangement by position, apart from how many images the list holds.
 */
package flipboard.gui;

import flipboard.model.Image;

import java.util.ArrayList;
import java.util.List;

public final class ImageGroup {
    /**
     * Each array holds four fractions of the group's bounds, read by the numbers as left, top,
     * width and height; e.g. DOUBLE_PORT's second image starts halfway across, is half as wide and
     * spans the full height.
     */
    private enum ImageGroupLayout {
        SINGLE(
                new float[]{0f, 0f, 1f, 1f}
        ),
        DOUBLE_PORT(
                new float[]{0f, 0f, 0.5f, 1f},
                new float[]{0.5f, 0f, 0.5f, 1f}
        ),
        DOUBLE_LAND(
                new float[]{0f, 0f, 1f, 0.5f},
                new float[]{0f, 0.5f, 1f, 0.5f}
        ),
        TRIPLE_ONE_PORT_TWO_LAND(
                new float[]{0f, 0f, 0.5f, 1f},
                new float[]{0.5f, 0f, 0.5f, 0.5f},
                new float[]{0.5f, 0.5f, 0.5f, 0.5f}
        ),
        TRIPLE_ONE_LAND_TWO_PORT(
                new float[]{0f, 0f, 1f, 0.5f},
                new float[]{0f, 0.5f, 0.5f, 0.5f},
                new float[]{0.5f, 0.5f, 0.5f, 0.5f}
        ),
        QUAD(
                new float[]{0f, 0f, 0.5f, 0.5f},
                new float[]{0.5f, 0f, 0.5f, 0.5f},
                new float[]{0f, 0.5f, 0.5f, 0.5f},
                new float[]{0.5f, 0.5f, 0.5f, 0.5f}
        );
        final ImageLayout[] imageLayouts;
        final int imageLayoutCount;

        ImageGroupLayout(float[]... layout) {
            imageLayoutCount = layout.length;
            imageLayouts = new ImageLayout[imageLayoutCount];
            for (int i = 0; i < imageLayoutCount; i++) {
                imageLayouts[i] = new ImageLayout(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
            }
        }
    }

    final List<Image> images = new ArrayList<>();

    /**
     * Defaults to one full-size slot; with SINGLE, any index above 0 passed to getImageLayout is
     * outside the array and throws.
     */
    ImageGroupLayout layout = ImageGroupLayout.SINGLE;

    public final int getImageCount() {
        return images.size();
    }

    public final ImageLayout getImageLayout(int i) {
        return layout.imageLayouts[i];
    }
}
