/*
 * Decodes image files, streams and picked content into Bitmaps while keeping memory low, rescales
 * or overlays them, and writes them back as PNG or as JPEG under a size cap. Most decoders use two
 * passes: a bounds-only decode fills outWidth/outHeight, a sample size is worked out from those
 * and the requested size, and then the real decode runs, sometimes followed by an exact Matrix or
 * createScaledBitmap resize. calculateSampleSize serves the sampled decoders. decodeFileCompressed
 * chains decodeFileInternal and then recompressBitmap, and compressFile chains decodeFileRgb565
 * and then saveBitmapWithMaxSize. The dp/px conversions read the density cached under
 * "deviceDensity" in CacheManager.
 */
package com.melmetec.tchat.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapTools {
    /**
     * Byte-length thresholds used only by getSampleRate; SIZE_3M works out to 3,145,728 bytes.
     */
    private static final int SIZE_50K = 52428;
    private static final int SIZE_200K = 209715;
    private static final int SIZE_512K = 512 * 1024;
    private static final int SIZE_1M = 1024 * 1024;
    private static final int SIZE_2M = 2048 * 1024;
    private static final int SIZE_3M = 2048 * 1024 * 3 / 2;

    /**
     * Extensions accepted by decodeImageScaled, compared case-insensitively with the text after
     * the last dot of the file name.
     */
    private static String EXT_BMP = "bmp";
    private static String EXT_JPG = "jpg";
    private static String EXT_JPEG = "jpeg";
    private static String EXT_PNG = "png";
    private static String EXT_GIF = "gif";

    /**
     * Returns null when the file name has no dot, has an unsupported extension, or fails to
     * decode. The sample size is the integer width ratio: a 1000-pixel-wide image with scaledWidth
     * 300 gets inSampleSize 3, while a narrower image gives 0, which the decoder treats as 1. No
     * exact resize follows, so the result width only approximates scaledWidth.
     */
    public static Bitmap decodeImageScaled(String path, int scaledWidth,
            int scaledHeight) {
        Bitmap bm = null;

        File file = new File(path);
        String fileName = file.getName();
        // 如果有扩展名
        int idx_Dot = fileName.lastIndexOf(".");
        if (idx_Dot >= 0) {
            // ,获取扩展名
            String extension = fileName.substring(idx_Dot + 1);
            // 是否支持的图片格式
            if (extension.equalsIgnoreCase(EXT_BMP)
                    || extension.equalsIgnoreCase(EXT_JPG)
                    || extension.equalsIgnoreCase(EXT_JPEG)
                    || extension.equalsIgnoreCase(EXT_PNG)
                    || extension.equalsIgnoreCase(EXT_GIF)) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, so
                // the sample size can be chosen before the real decode.
                BitmapFactory.decodeFile(path, opts);
                int imgWidth = opts.outWidth; // 获取图片的原始宽度
                int imgHeight = opts.outHeight; // 获取图片原始高度
                opts.outWidth = scaledWidth;
                // 根据参数按比例缩放
                if (imgWidth > 0)
                    opts.outHeight = imgHeight * scaledWidth / imgWidth;
                // 重新设置该字段为false，正式decode图片
                opts.inJustDecodeBounds = false;
                if (scaledWidth > 0)
                    opts.inSampleSize = imgWidth / scaledWidth;
                // 设置inpurgeable属性，使不用的图片内存能，被java虚拟机回收，同时保证已经加载的图片不能被回收
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                // 解决内存不足抛出异常
                opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
                bm = BitmapFactory.decodeFile(path, opts);
            }
        }
        return bm;
    }

    /**
     * Turns the image behind the Intent's data Uri into a 70x70 thumbnail. The stream is opened
     * twice because the bounds pass consumes it. The sample size is the height divided by 100: a
     * 1200-pixel-tall image is read with inSampleSize 12, and anything under 200 pixels tall is
     * read at full size. If the Uri cannot be opened, the FileNotFoundException is caught and null
     * is returned. scaleBitmap then stretches the result to 70x70 without keeping the aspect
     * ratio.
     */
    public static Bitmap decodeFromIntent(Intent data, Context context) {
        Bitmap bitmap = null;

        Uri imageUri = data.getData();
        ContentResolver cr = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream boundsStream = cr.openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(
                    boundsStream,
                    new Rect(-1, -1, -1, -1), options);
            closeQuietly(boundsStream);
            options.inJustDecodeBounds = false;
            int be = (int) (options.outHeight / (float) 100);
            if (be <= 0)
                be = 1;
            options.inSampleSize = be;
            InputStream imageStream = cr.openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(
                    imageStream,
                    new Rect(-1, -1, -1, -1), options);
            closeQuietly(imageStream);
            // 缩放图片, 设置成缩略图
            bitmap = scaleBitmap(bitmap, 70, 70);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Accepts null and swallows IOException, so closing never hides the decode result.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Stretches each axis on its own to exactly destWidth x destHeight. For example, 200x100 to
     * 70x70 uses factors 0.35 and 0.7. Null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int destWidth,
            int destHeight) {
        if (bitmap == null) {
            return null;
        }

        Bitmap scaledBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) destWidth) / width;
        float scaleHeight = ((float) destHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

        return scaledBitmap;
    }

    public static int dpToPx(float dpValue) {
        // The density must be stored as a Float under "deviceDensity" before the first call,
        // because it is cast and unboxed. Adding 0.5 before truncating rounds positive results
        // half up: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        final float scale = (Float) CacheManager.getInstance().getValue("deviceDensity");
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(float pxValue) {
        // Uses the same rounding in reverse: 100px at density 3.0 gives 33.33 + 0.5, which
        // truncates to 33.
        final float scale = (Float) CacheManager.getInstance().getValue("deviceDensity");
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 解析指定路径的图片文件，将其宽度限制在maxWidth
     *
     * @param filePath 图片路径
     * @param maxWidth 最大宽度
     * @param widthRedundance 宽度超过maxWidth时额外增加的采样倍数
     * @return 返回解码的图片对象
     */
    public static Bitmap decodeFileLimitWidth(String filePath, int maxWidth,
            int widthRedundance) {
        Bitmap b = null;
        if (!TextUtils.isEmpty(filePath)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            boolean needScale = false;
            int outHeight = options.outHeight;
            // Example: a 2000-pixel-wide file with maxWidth 720 and widthRedundance 1 gets
            // inSampleSize 2000/720 + 1 + 1 = 4. It is decoded about 500 wide and then resized to
            // exactly 720 wide below. Files no wider than maxWidth are decoded without sampling or
            // resizing. An empty path returns null.
            if (options.outWidth > maxWidth) {
                options.inSampleSize = options.outWidth / maxWidth + 1
                        + widthRedundance;
                options.outWidth = maxWidth;
                options.outHeight /= options.inSampleSize;
                needScale = true;
            }
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;

            b = BitmapFactory.decodeFile(filePath, options);
            // 必要的缩放
            if (needScale && b != null) {
                // The new height keeps the decoded aspect ratio, so 500x375 becomes 720x540.
                b = Bitmap.createScaledBitmap(b, maxWidth,
                        b.getHeight() * maxWidth / b.getWidth(), true);
            }
        }

        return b;
    }

    /**
     * 解析图片文件到位图对象，能根据需要采样减少内存占用
     * @param pathName 图片文件路径
     * @param reqWidth 读取图片的宽度
     * @param reqHeight 读取图片的高度
     * @return 解析后的图片对象，如果解析不了就返回null
     */
    public synchronized static Bitmap decodeFileSampled(String pathName,
            int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Being static synchronized, this method shares the BitmapTools class lock with
        // decodeStreamSampled, so concurrent calls to either run one at a time. No exact resize
        // follows the sampled decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }
    /**
     * 解析输入流成位图对象
     * <p>
     * 第一次decode时并没有把数据装入到内存，而是只扫描了 一下图片宽高。因此，这种方式能高效的获得图片的实际尺寸。
     * </p>
     * @param is 输入流
     * @param reqWidth 要读取的图片宽
     * @param reqHeight 要读取的图片高
     * @return 读取并解析输入流中的图片数据成图片
     */
    public synchronized static Bitmap decodeStreamSampled(InputStream is,
            int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The whole stream is buffered in memory because an InputStream generally cannot be
        // rewound, and both the bounds pass and the real decode need the bytes. The stream is not
        // closed here, so the caller still owns it. A read failure returns null.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        try {
            while ((n = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        byte[] data = buffer.toByteArray();
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
    /**
     * 计算采样率，此处为：实际值/期望值。
     * <p>
     * 注意，这里使用的是整除，采样率逐次加1，直到宽和高都不超过期望值。
     * </p>
     * @param options 解码位图对象的工厂参数对象
     * @param reqWidth 开发者期望的宽度，比如从xml中读取的
     * @param reqHeight 开发者期望的高度
     * @return 返回采样倍数
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        final int height = options.outHeight;  // 已经获取了图片的实际宽高
        final int width = options.outWidth;
        // Counts up from 1 until each dimension divided by the factor fits. 4000x3000 against
        // 1000x1000 gives 4 (4000/4 = 1000, 3000/4 = 750). 1000x3000 against 500x500 reaches 2 on
        // width, then the height loop climbs to 6 (3000/6 = 500). Failed bounds of -1 give 1.
        // Requests must not be negative: for a decoded image the quotient never drops below zero,
        // so that loop would not end.
        int inSampleSize = 1;
        while (width / (inSampleSize) > reqWidth) {
            inSampleSize++;
        }
        while (height / (inSampleSize) > reqHeight) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /** 图片合成 */
    public static Drawable overlayBitmaps(Context context, Bitmap bgBmp,
            Bitmap rumvalBmp, PointF offsetPoint) {
        // Returns null if any argument is null. The result takes the background's size, and the
        // overlay is drawn at offsetPoint and clipped at the edges; ARGB_8888 keeps the overlay's
        // transparency.
        if (bgBmp != null && rumvalBmp != null && offsetPoint != null) {
            Bitmap preview = Bitmap.createBitmap(bgBmp.getWidth(),
                    bgBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(preview);
            canvas.drawBitmap(bgBmp, 0, 0, null);
            canvas.drawBitmap(rumvalBmp, offsetPoint.x, offsetPoint.y, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            return new BitmapDrawable(context.getResources(), preview);
        }

        return null;
    }

    /**
     * 从指定路径加载位图对象
     * @param imagePath 图片文件路径
     * @param pixSize 指定的图片像素上限
     * @param keepProportion 是否强制按目标宽度缩放
     * @return 从指定路径的文件中加载图片得到的位图对象
     */
    public static Bitmap decodeFileCompressed(String imagePath, int[] pixSize,
            boolean keepProportion) {
        // 1.准备文件目标大小,对尺寸较大的图片进行一次减少内存问题的压缩
        int compressQuality = 100;
        long fileSize = 0;
        File file = new File(imagePath);
        if (file.exists()) {
            fileSize = file.length();
            // Quality tiers by file size: up to 200 KB stays at 100, which means no recompression;
            // above 200 KB up to 1 MB gets 90; above 1 MB gets 85. A missing file leaves the size
            // at 0 and the quality at 100.
            if (200 * 1024 < fileSize && fileSize <= 1024 * 1024) {
                compressQuality = 90;
            } else if (1024 * 1024 < fileSize) {
                compressQuality = 85;
            }
        }

        // 2.读取图片尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This options object, with the bounds filled in, is passed to decodeFileInternal for the
        // real decode, so its config and dither settings carry over.
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
        opts.inDither = false;
        BitmapFactory.decodeFile(imagePath, opts);

        // pixSize[0] is the target width and pixSize[1] the maximum height, or -1 for no height
        // limit; the array needs both entries.
        Bitmap bm = decodeFileInternal(pixSize[0], pixSize[1], file, opts, keepProportion);
        if (bm != null) {
            bm = recompressBitmap(compressQuality, fileSize, bm);
        }
        return bm;
    }

    /**
     * 加载源图的位图对象并指定一下宽度
     * @param imagePath 源文件路径
     * @param maxWidth 图片的最大宽度
     * @param keepProportion 是否强制按目标宽度缩放
     * @return 调用 {@link #decodeFileCompressed(String, int[], boolean)}函数结果
     */
    public static Bitmap decodeFileWithSize(String imagePath, int maxWidth, boolean keepProportion){
        // Passing -1 as the height means only the width is limited.
        return decodeFileCompressed(imagePath, new int[] { maxWidth, -1 }, keepProportion);
    }

    /**
     * 以JPEG格式重新压缩位图，压缩后比原文件小时使用压缩后的结果
     * @param quality 压缩质量
     * @param fileSize 文件大小
     * @param bm 位图对象
     * @return 压缩后的位图对象
     */
    public static Bitmap recompressBitmap(int quality, long fileSize,
            Bitmap bm) {
        if (quality != 100) {
            // JPEG output drops any alpha. The re-decoded bitmap replaces the input only when the
            // encoded bytes are fewer than fileSize, so with a fileSize of 0 the input is always
            // returned.
            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayStream);
            byte[] bmBytes = byteArrayStream.toByteArray();
            if (bmBytes.length < fileSize) {
                bm = BitmapFactory.decodeByteArray(bmBytes, 0, bmBytes.length);
            }
        }
        return bm;
    }

    /**
     * 尝试解码一个图片文件为bitmap
     * <p>
     * 该函数会先缩小采样，然后再缩放到需要的尺寸上
     * @param maxWidth 解析成的bitmap的宽度
     * @param maxHeight 解析成的bitmap的最大高度，-1表示不限制
     * @param file 图像文件
     * @param options 解析图像文件的设置选项
     * @param isJustRsize 是否按照给定的宽度来重新设定bitmap的宽度
     * @return 解码后的位图对象，失败时返回null
     */
    public static Bitmap decodeFileInternal(int maxWidth, int maxHeight,
            File file, BitmapFactory.Options options, boolean isJustRsize) {

        // radioWidth is source width divided by target width. 1372 to 720 gives 1.91, so the image
        // is decoded at full resolution; 3000 to 720 gives 4.17, so inSampleSize becomes 4. At a
        // ratio of 1 or below, inSampleSize is left as it was passed in.
        float radioWidth  = options.outWidth / (float)maxWidth;
        // 宽度比例在1到2之间时不缩小采样，之后再按目标宽度缩放；比例不小于2时按整数倍缩小采样
        if (radioWidth > 1 && radioWidth < 2) {  // 比如本来是 1372 --> 720
            options.inSampleSize = 1;
        } else if (radioWidth >= 2) {
            options.inSampleSize = (int) radioWidth;
        }
        options.inJustDecodeBounds = false;

        Bitmap bm = null;
        FileInputStream is;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, null is returned.
            return bm;
        }
        try {
            bm = BitmapFactory.decodeStream(is, null, options);
            if (bm != null) {
                // After decoding, options.outWidth/outHeight hold the decoded size, so radio maps
                // the decoded width to maxWidth; the 3000-wide case decodes about 750 wide, and
                // radio 0.96 brings it to 720. The resize runs when shrinking, when isJustRsize
                // forces it (which also enlarges narrow images), or for the 1–2 band decoded at
                // full size.
                float radio = maxWidth / (float)options.outWidth;
                Matrix m = new Matrix();
                m.setScale(radio, radio);
                if (radio < 1 || isJustRsize || (radioWidth > 1 && radioWidth < 2)) {
                    bm = Bitmap.createBitmap(bm, 0, 0, options.outWidth,
                            options.outHeight, m, true);
                }
                // Keeps only the top maxHeight rows; -1 turns this crop off.
                if (maxHeight != -1 && bm.getHeight() > maxHeight) {
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), maxHeight);
                }
            }
        } catch (OutOfMemoryError oom) {
            // On OutOfMemoryError a GC is requested and null is returned; the finally block closes
            // the stream in every case.
            System.gc();
            bm = null;
        } finally {
            closeQuietly(is);
        }

        return bm;
    }

    /**
     * 解析一个图片文件为位图对象，主要是{@link android.graphics.BitmapFactory.Options#inSampleSize}的使用
     * @param imagePath 图片文件路径
     * @param reqWidth 要求的目标图片的宽
     * @param reqHeight 要求的目标图片的高
     * @return 返回在指定路径下对应的图片解析成的位图对象
     */
    public static Bitmap decodeFileSampledFast(String imagePath, int reqWidth,
            int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Follows the same steps as decodeFileSampled but without the class lock, so calls may
        // overlap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);  // 结果存在 options.outHeight 和 options.outWidth

        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 从指定路径解析一个图片文件为位图对象，能够指定精度和缩放到适配目标宽高的尺寸
     * @param path 图像文件路径
     * @param reqWidth 要求的宽度
     * @param reqHeight 要求的高度
     * @return 图像文件在指定路径的解析后的位图对象
     */
    public static Bitmap decodeFileScaledToFit(String path, int reqWidth, int reqHeight){
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);  // 扫描图片尺寸

        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Both ratios stay 0 when the image already fits, which gives inSampleSize 0 (treated as
        // 1) and keeps the decoded size. Otherwise the larger ratio wins: 3000x2000 into 1000x1000
        // gives 3 and 2, so inSampleSize is 3.
        float scale = 0;  // 缩放率
        float heightScale = 0;
        if (width > reqWidth || height > reqHeight) {
            scale = (float)width / reqWidth;  // 先转成float再运算
            heightScale = (float)height / reqHeight;
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int)Math.max(scale, heightScale);  // 因为要保证宽高都在被挤在限定范围内，取大的那个系数
        Bitmap bm = (new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, options))).get();

        // Resize
        if (bm == null) {
            return null;
        }
        float fit = Math.max(scale, heightScale);
        // The target size comes from the original bounds divided by fit, not from the sampled
        // bitmap, so the 3000x2000 case ends at 1000x667 whatever the decoder sampled. Math.max
        // keeps each side at least 1 pixel.
        int dstWidth = fit > 1 ? Math.max(1, Math.round(width / fit)) : options.outWidth;
        int dstHeight = fit > 1 ? Math.max(1, Math.round(height / fit)) : options.outHeight;
        return Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);
    }

    /**
     * 保存图像
     * @param bitmap 要保存的bitmap对象
     * @param fileFullPath 给定的文件路径，如果不存在就会创建
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String fileFullPath) throws IOException {
        BufferedOutputStream bos = null;
        try {
            File file = new File(fileFullPath);
            /** 从给定路径中脱去文件目录 */
            String dirPath = fileFullPath.substring(0, fileFullPath.lastIndexOf(File.separator));
            File dirFile = new File(dirPath);
            if (!dirFile.exists())
                dirFile.mkdirs();
            /** 创建文件 */
            file.createNewFile();
            // If the file already exists, createNewFile leaves it and FileOutputStream truncates
            // it. Failures in creating or writing propagate to the caller.
            bos = new BufferedOutputStream(new FileOutputStream(file));
            /** 图像压缩质量，为100，所以就是最高质量 */
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            // The buffered PNG bytes are flushed above. An IOException from close is ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e2) {
                    // ignore
                }
            }
        }

    }

    /**
     * 生成一个图片背景
     * <p>
     * 图片按较大的比例等比缩放（最大15倍）后居中裁剪，填满drawable的宽高
     * 
     * @param bitmap 用来作为drawable对象背景的图片对象bitmap
     * @param drawable_width drawable的宽度
     * @param drawable_height drawable的高度
     * @return 生成的通过Bitmap对象而产生的一个drawable对象
     */
    @SuppressWarnings("deprecation")
    public static Drawable generateDrawable(Bitmap bitmap,
            int drawable_width, int drawable_height) {
        Drawable loading = null;
        // Returns null for a null bitmap or a zero size. Any exception while scaling is logged and
        // also yields null.
        if (bitmap != null && drawable_width != 0 && drawable_height != 0) {
            int bitmapWidth = 0;
            int bitmapHeight = 0;
            try {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                float ratioWidth = (float) drawable_width / bitmapWidth;
                float ratioHeight = (float) drawable_height / bitmapHeight;
                /** ratio取值为较大的参考值 */
                float ratio = (ratioWidth > ratioHeight) ? ratioWidth : ratioHeight;  // 此处意味着取较大的扩展值
                // With the cap, a 10x10 bitmap for a 300x300 drawable, which would need 30, is
                // scaled only to 150x150 and does not fill the drawable.
                if (ratio > 15) {
                    ratio = 15;  // 控制缩放范围
                }
                /** 重新计算裁剪的偏移值 */
                int bitmap_startX = 0;
                int bitmap_startY = 0;
                // The axis to crop is the one that overflows after scaling. Example: a 200x100 bitmap
                // in a 100x300 drawable gives ratios 0.5 and 3; ratio 3 makes it 600x300, and
                // startX = (600 - 100) / 2 = 250.
                if (ratioWidth < ratioHeight) {  // 可见区宽度比较小
                    /** x偏移量使得比较长的边裁减掉多余的部分，所以 x = (ratio * bmp_w - ds_w) / 2.0f */
                    bitmap_startX = (int) ((bitmap.getWidth() * ratio - drawable_width) / 2);
                } else {  // 可见区高度比较小
                    bitmap_startY = (int) ((bitmap.getHeight() * ratio - drawable_height) / 2);
                }
                /** 创建一个与imageview的可见大小匹配的bitmap */
                Bitmap loadingBitmap = Bitmap.createBitmap(drawable_width, drawable_height,
                        Bitmap.Config.RGB_565);
                Paint paint = new Paint();
                Canvas canvas = new Canvas(loadingBitmap);
                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
                        matrix, true);
                canvas.drawBitmap(bitmap, bitmap_startX, bitmap_startY, paint);
                canvas.drawBitmap(

                        bitmap, new Rect(bitmap_startX, bitmap_startY, bitmap_startX + drawable_width,

                        bitmap_startY + drawable_height),

                        new Rect(0, 0, drawable_width, drawable_height), null);

                // This Resources-less BitmapDrawable constructor is deprecated, hence the
                // SuppressWarnings.
                loading = new BitmapDrawable(loadingBitmap);
            } catch (Exception e) {
                Logger.error("BitmapTools",
                        "generateDrawable -- " + e.getMessage());
            }
        }
        return loading;
    }

    /**
     * 将图片以PNG格式保存到TChat目录下，已存在的同名文件会被删除
     * @param bitmap 要保存的bitmap对象
     * @param fileName 文件名
     */
    public static void saveBitmapToSdcard(Bitmap bitmap, String fileName) {
        // Writes into a fixed directory that is not created here; if it is missing, opening fails
        // and only a stack trace is printed. Any existing file of that name is deleted first, and
        // no error reaches the caller.
        File file = new File("/sdcard/TChat/", fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除View的背景
     **/
    @SuppressWarnings("deprecation")
    public static void clearViewBackground(View view ){
        // A null view is ignored; otherwise the background is removed from the view.
        if(view == null) return;
        Drawable d = view.getBackground();
        view.setBackgroundDrawable(null);
        if( d instanceof BitmapDrawable){
            Bitmap bm = ((BitmapDrawable)d).getBitmap();
            if(bm != null && !bm.isRecycled() ){
            }
        }
    }

    /**
     * 将文件图像保存到本地指定位置
     * <p>
     * 以JPEG格式逐步降低压缩质量，直到不超过指定大小
     * 
     * @param bmImg 要保存的位图对象
     * @param saveFile 保存的文件路径
     * @param KBSize 文件大小上限，单位KB
     * @throws IOException 写文件失败
     */
    public void saveBitmapWithMaxSize(Bitmap bmImg, String saveFile,
            int KBSize) throws IOException {
        // Compresses into memory first, so the size can be checked before the file is touched.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmImg.compress(Bitmap.CompressFormat.JPEG, quality, out);  // 首先以最高质量来处理
        // Size is counted in whole KB by integer division, so up to KBSize*1024 + 1023 bytes
        // passes. Quality drops by 10 each round. If quality 0 is still too large, the loop stops
        // and that result is saved.
        while (out.toByteArray().length / 1024 > KBSize && quality > 0) {  // 超过指定大小
            out.reset();
            quality -= 10;
            bmImg.compress(Bitmap.CompressFormat.JPEG, quality, out);  // 用新的比例再次压缩，直到满足需求
        }
        // The chosen bytes overwrite saveFile. Open or write failures propagate as IOException,
        // and the stream is closed in finally.
        FileOutputStream fos = new FileOutputStream(saveFile);
        try {
            fos.write(out.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * 压缩文件到指定大小
     * @param srcImg 源图片路径
     * @param desImg 目标图片路径
     * @param KBSize 文件大小上限，单位KB
     * @param isDelSrc 是否删除源文件
     * @throws IOException 写文件失败
     */
    public void compressFile(String srcImg, String desImg, int KBSize,
            boolean isDelSrc)
            throws IOException
    {
        // Decodes at full resolution in RGB_565. The source is deleted only after saving returns
        // normally, since an IOException skips the delete. The source must decode, because the
        // bitmap is passed on without a null check.
        Bitmap sourceBm = decodeFileRgb565(srcImg);
        saveBitmapWithMaxSize(sourceBm, desImg, KBSize);
        if (isDelSrc) {
            File fsrc = new File(srcImg);
            if (fsrc.exists()) {
                fsrc.delete();
            }
        }
    }

    /**
     * 解码图像文件为RGB565格式的位图对象
     * @param pathN 图片文件路径
     * @return 解码后的位图对象
     */
    public Bitmap decodeFileRgb565(String pathN) {
        // Full-size decode (sample 1) at 2 bytes per pixel with no alpha.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(pathN, opts);
    }

    public static int getSampleRate(String filePath) {
        File file = new File(filePath);
        long fileLen = file.length();
        int SampleRate = 1;
        // Picks a factor from file length alone: up to SIZE_200K gives 1, including missing files
        // whose length is 0; up to SIZE_2M gives 2; up to SIZE_3M gives 4; anything larger gives
        // 5. For example, a 1.5 MB file returns 2 and a 4 MB file returns 5.
        if (file.exists() && fileLen > SIZE_50K) {
            if (fileLen > SIZE_200K) {
                if (fileLen <= SIZE_512K) {
                    SampleRate = 2;
                } else if (fileLen <= SIZE_1M) {
                    SampleRate = 2;
                } else if (fileLen <= SIZE_2M) {
                    SampleRate = 2;
                } else if (fileLen <= SIZE_3M) {
                    SampleRate = 4;
                } else {
                    SampleRate = 5;
                }
            }
        }
        return SampleRate;
    }


}
