// Stand-in for the cn.Ragnarok image-filter library, which no registry here serves. Written from
// its caller, ScreenEffects: changeStyle computes one of 20 filters from the pixels and the options
// passed, returns a new bitmap of the same size and leaves the source untouched.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapFilter {

    /** New colour (alpha is kept) of the pixel c at x, y. */
    private interface Op {
        int at(int x, int y, int c);
    }

    /** New value of one channel v. */
    private interface Channel {
        double f(int v);
    }

    /**
     * 0 grey, 1 relief, 2 sharpen, 3 blur (size), 4 soft glow (size), 5 tint (r, g, b),
     * 6 pixelate (size), 7 invert, 8 cool tone, 9 edges, 10 posterize, 11 black and white,
     * 12 light spot (x, y, radius), 13 vignette (radius), 14 solarize, 15 contrast (strength),
     * 16 saturation (strength), 17 soft blur, 18 motion blur (dx, dy), 19 pencil sketch.
     */
    public static Bitmap changeStyle(Bitmap bitmap, int style, Object... options) {
        final int w = bitmap.getWidth(), h = bitmap.getHeight();
        final int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        final double a = options.length > 0 ? ((Number) options[0]).doubleValue() : 0;
        final double b = options.length > 1 ? ((Number) options[1]).doubleValue() : 0;
        final double c = options.length > 2 ? ((Number) options[2]).doubleValue() : 0;
        int[] out;
        switch (style) {
        case 0:
            out = each(px, w, (x, y, p) -> channels(p, v -> grey(p)));
            break;
        case 1:
            out = convolve(px, w, h, new int[] {-2, -1, 0, -1, 1, 1, 0, 1, 2}, 1, 128);
            break;
        case 2:
            out = convolve(px, w, h, new int[] {0, -1, 0, -1, 5, -1, 0, -1, 0}, 1, 0);
            break;
        case 3:
            out = boxBlur(px, w, h, (int) a);
            break;
        case 4:
            final int[] blur = boxBlur(px, w, h, (int) a);
            out = each(px, w, (x, y, p) -> {
                int q = blur[y * w + x];
                return Color.rgb(screen(Color.red(p), Color.red(q)), screen(Color.green(p), Color.green(q)),
                        screen(Color.blue(p), Color.blue(q)));
            });
            break;
        case 5:
            out = each(px, w, (x, y, p) -> rgb(grey(p) * a / 255, grey(p) * b / 255, grey(p) * c / 255));
            break;
        case 6:
            final int s = (int) a;
            out = each(px, w, (x, y, p) ->
                    px[Math.min(h - 1, y / s * s + s / 2) * w + Math.min(w - 1, x / s * s + s / 2)]);
            break;
        case 7:
            out = each(px, w, (x, y, p) -> channels(p, v -> 255 - v));
            break;
        case 8:
            out = each(px, w, (x, y, p) -> rgb(Color.red(p) * 0.8, Color.green(p), Color.blue(p) * 1.2 + 20));
            break;
        case 9:
            out = convolve(px, w, h, new int[] {-1, -1, -1, -1, 8, -1, -1, -1, -1}, 1, 0);
            break;
        case 10:
            out = each(px, w, (x, y, p) -> channels(p, v -> v / 64 * 85));
            break;
        case 11:
            out = each(px, w, (x, y, p) -> channels(p, v -> grey(p) > 127 ? 255 : 0));
            break;
        case 12:
            out = each(px, w, (x, y, p) -> {
                double light = 150 * Math.max(0, 1 - Math.hypot(x - a, y - b) / c);
                return channels(p, v -> v + light);
            });
            break;
        case 13:
            out = each(px, w, (x, y, p) -> {
                double d = Math.hypot(x - w / 2.0, y - h / 2.0);
                double f = d <= a ? 1 : Math.pow(a / d, 3);
                return channels(p, v -> v * f);
            });
            break;
        case 14:
            out = each(px, w, (x, y, p) -> channels(p, v -> v > 128 ? 255 - v : v));
            break;
        case 15:
            out = each(px, w, (x, y, p) -> channels(p, v -> (v - 128) * a + 128));
            break;
        case 16:
            out = each(px, w, (x, y, p) -> channels(p, v -> grey(p) + (v - grey(p)) * a));
            break;
        case 17:
            out = convolve(px, w, h, new int[] {1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0);
            break;
        case 18:
            int n = (int) Math.max(Math.abs(a), Math.abs(b));
            out = smear(px, w, h, a / n, b / n, 0, n);
            break;
        default:
            out = each(convolve(px, w, h, new int[] {-1, -1, -1, -1, 8, -1, -1, -1, -1}, 1, 0), w,
                    (x, y, p) -> channels(p, v -> 255 - grey(p)));
            break;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int[] each(int[] px, int w, Op op) {
        int[] out = new int[px.length];
        for (int i = 0; i < px.length; i++)
            out[i] = (px[i] & 0xFF000000) | (op.at(i % w, i / w, px[i]) & 0xFFFFFF);
        return out;
    }

    /** 3x3 kernel k, divided by div plus offset; edges repeat. */
    private static int[] convolve(final int[] px, final int w, final int h, final int[] k, final int div,
            final int offset) {
        return each(px, w, (x, y, p) -> {
            double r = 0, g = 0, b = 0;
            for (int j = 0; j < 9; j++) {
                int q = px[clamp(y + j / 3 - 1, h) * w + clamp(x + j % 3 - 1, w)];
                r += k[j] * Color.red(q);
                g += k[j] * Color.green(q);
                b += k[j] * Color.blue(q);
            }
            return rgb(r / div + offset, g / div + offset, b / div + offset);
        });
    }

    /** Mean of the pixels at (x + i * dx, y + i * dy) for i from..to; edges repeat. */
    private static int[] smear(final int[] px, final int w, final int h, final double dx, final double dy,
            final int from, final int to) {
        return each(px, w, (x, y, p) -> {
            double r = 0, g = 0, b = 0;
            for (int i = from; i <= to; i++) {
                int q = px[clamp((int) Math.round(y + i * dy), h) * w + clamp((int) Math.round(x + i * dx), w)];
                r += Color.red(q);
                g += Color.green(q);
                b += Color.blue(q);
            }
            int n = to - from + 1;
            return rgb(r / n, g / n, b / n);
        });
    }

    /** Mean over the square of the given size around each pixel: rows, then columns. */
    private static int[] boxBlur(int[] px, int w, int h, int size) {
        return smear(smear(px, w, h, 1, 0, -size, size), w, h, 0, 1, -size, size);
    }

    private static int channels(int p, Channel f) {
        return rgb(f.f(Color.red(p)), f.f(Color.green(p)), f.f(Color.blue(p)));
    }

    private static int rgb(double r, double g, double b) {
        return Color.rgb(clamp((int) r, 256), clamp((int) g, 256), clamp((int) b, 256));
    }

    private static int clamp(int v, int size) {
        return Math.min(size - 1, Math.max(0, v));
    }

    private static int grey(int p) {
        return (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
    }

    private static int screen(int u, int v) {
        return 255 - (255 - u) * (255 - v) / 255;
    }
}
