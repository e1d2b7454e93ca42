/*
 * Defines the scale modes ImageLoader offers. Every mode except CLOSE_TO maps straight to a Glide
 * DownsampleStrategy. CLOSE_TO is served by QualityStrategy, which derives its scale factor from
 * computeSampleSize.
 */
package app.image2;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * image resize method
 */
public enum ImageScaleType {
    AT_LEAST,
    AT_MOST,
    FIT_CENTER,
    CENTER_INSIDE,
    CENTER_OUTSIDE,
    NONE,
    CLOSE_TO;

    /**
     * 计算图片缩放的采样率
     * @param sourceWidth 原图的宽度
     * @param sourceHeight 原图的高度
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return 采样率, 不大于8时为2的幂, 否则为8的倍数
     */
    public static int computeSampleSize(double sourceWidth, double sourceHeight, int targetWidth, int targetHeight) {
        // Example: 4000x3000 to 1000x750 gives an area ratio of 16, root 4, kept as 4. A root of 3
        // becomes 4. 4000x4000 to 400x400 gives root 10, which is above 8, so it rounds to 16.
        int area = targetWidth * targetHeight;
        // 采样率
        int sampleSize = area == -1
                ? 1
                // 原图面积与目标面积之比开方后向上取整
                : (int) Math.ceil(Math.sqrt(sourceWidth * sourceHeight / area));

        int roundedSize;
        if (sampleSize <= 8) {
            // 默认采样率为1，并且确保采样率为2的幂
            roundedSize = 1;
            while (roundedSize < sampleSize) {
                roundedSize <<= 1;
            }
        } else {
            // 加7后向下取整，得到8的倍数
            roundedSize = (sampleSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static class QualityStrategy extends DownsampleStrategy {

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            return SampleSizeRounding.QUALITY;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
            // The scale factor is the reciprocal of the sample size, so a sample of 4 decodes at a
            // quarter of each side, with QUALITY rounding.
            return 1f / computeSampleSize(sourceWidth, sourceHeight, targetWidth, targetHeight);
        }
    }
}
