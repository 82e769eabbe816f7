package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/**
 * The channel blends: the larger value of each channel, the source scaled and offset first, and a key colour.
 */
class ChannelBlendTest {

    @Test
    void maxBlendsKeepTheLargerValueOfTheChannelsBothHave() {
        int[] to = { 10, 200, 30, 7, 50, 60, 70, 9 };
        new MaxBlend(null).blend(new int[] { 100, 20, 30, 40, 50, 60 }, 3, to, 4);
        assertArrayEquals(new int[] { 100, 200, 30, 7, 50, 60, 70, 9 }, to);
        // scaled by 2 and offset by 10, clamped to 0..255
        to = new int[] { 50, 0, 0 };
        new AlphaMaxBlend(new ChannelMixer(2, 10)).blend(new int[] { 10, 200, 0 }, 3, to, 3);
        assertArrayEquals(new int[] { 50, 255, 10 }, to);
    }

    @Test
    void keyColourPixelsBecomeTransparentAndTheOthersOpaque() {
        int[] to = { 1, 2, 3, 9, 4, 5, 6, 9 };
        new ColorKeyBlend(new ColorKeyMixer(0x00ff00)).blend(new int[] { 0, 255, 0, 10, 20, 30 }, 3, to, 4);
        assertArrayEquals(new int[] { 1, 2, 3, 0, 10, 20, 30, 255 }, to);
    }
}
