/*
 * Decodes barcodes from a bitmap or an image file with ZXing, accepting every format listed in the
 * shared hints. File input is first downsampled by getDecodeAbleBitmap and then handed to the
 * bitmap decoder. That decoder tries a hybrid binarizer first and, if it throws, a
 * global-histogram binarizer on the same luminance source.
 */
package com.jallario.kidstuff.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;

/**
 * Static-only helper; the private constructor prevents instances.
 */
public class QRCodeDecoder {
    // 多种格式识别
    public final static Map<DecodeHintType, Object> HINTS =
            new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    static {
        List<BarcodeFormat> allFormats = new ArrayList<BarcodeFormat>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        HINTS.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        // Decoded text is read as UTF-8.
        HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    private QRCodeDecoder() {
    }

    /**
     * Returns null when reading fails, because exceptions are swallowed. Bounds are read first
     * without loading pixels. The sample size is then the height divided by 400: a 1200-pixel-tall
     * image decodes at one third size, while anything under 400 tall decodes at full size.
     */
    private static Bitmap getDecodeAbleBitmap(String path) {
        Bitmap bitmap=null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sampleSize = opts.outHeight / 400;
            opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            opts.inJustDecodeBounds = false;
            bitmap=BitmapFactory.decodeFile(path, opts);


        } catch (Exception e) {}
        return bitmap;
    }

	/**
	 * Returns the decoded text or null. A null bitmap throws before source is set, so the fallback
	 * is skipped and null is returned. A decoding failure after source exists is retried once with
	 * GlobalHistogramBinarizer.
	 */
	public static String syncDecodeQRCode(Bitmap bMap) {
		String result;
		RGBLuminanceSource source=null;

		try {
			int width = bMap.getWidth();
			int height = bMap.getHeight();
			// Pixels are copied as packed ARGB ints with a row stride equal to the width.
			int[] pixels = new int[width * height];
			bMap.getPixels(pixels, 0, width, 0, 0, width, height);

			source = new RGBLuminanceSource(width, height, pixels);
			BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
			result = new MultiFormatReader().decode(bitmap1, HINTS).getText();
		} catch (Exception e) {
			e.printStackTrace();

			// 异常时改用 GlobalHistogramBinarizer 再尝试解析一次
			if(source != null) {
				try {
					BinaryBitmap tempBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
					return new MultiFormatReader().decode(tempBitmap,HINTS).getText();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
			result = null;
		}

		return result;
	}

    public static String syncDecodeQRCode(String path) {
        return syncDecodeQRCode(getDecodeAbleBitmap(path));
    }


}
