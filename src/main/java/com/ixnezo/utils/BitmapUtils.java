/*
 * Loads bitmaps for views from app resources or from files under the external storage root, and
 * keeps decoded results in a memory cache held by a BitmapGlobalConfig. getInstance hands out one
 * shared instance. Each display overload leads into one private display method, which looks up the
 * cache by uri and display config. On a miss it calls addBitmapToMemCache to decode and store the
 * bitmap, then sets it on the view. A DecodeBitmapSize bounds the decode: a bounds-only pass reads
 * the image size, and a sample size is chosen from the larger of the width and height ratios. The
 * static sample-size helpers stand apart from this path.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixnezo.Bitmap.BitmapDisplayConfig;
import com.ixnezo.Bitmap.BitmapGlobalConfig;
import com.ixnezo.skin.Resource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class BitmapUtils 
{
	/**
	 * Target box for bounded decoding; both fields start at 0 and are compared against the image's
	 * real width and height by the decodeOptionBitmap methods.
	 */
	public static class DecodeBitmapSize
	{
		public int width = 0;
		public int height = 0;
	}
	
	private BitmapGlobalConfig globalConfig;
	private BitmapDisplayConfig defaultDisplayConfig;
	private Context context;
	private FileUtils fileUtils;
	private String localuri = "local://";
	private String regex = "^local://\\d*$";
	private Pattern IDPattern = Pattern.compile("[^0-9]");
	private Pattern pattern;
	
	private BitmapUtils(Context context, String diskCachePath)
	{
        if (context == null) {
        	throw new IllegalArgumentException("context may not be null");
        }
        this.context = context.getApplicationContext();
        // The cache config and the file helper are built from the context passed here. They are
        // not rebuilt when setContext later changes the stored context.
        this.globalConfig = new BitmapGlobalConfig(context);
        this.defaultDisplayConfig = new BitmapDisplayConfig();
        pattern = Pattern.compile(regex);
        fileUtils = new FileUtils(context);
	}
	
	private BitmapUtils(Context context)
	{
		this(context,null);
	}
	
	private static BitmapUtils _instance = null;
	/**
	 * Creates the one shared instance on the first call. Later calls only swap the stored
	 * application context through setContext, so the cache contents carry over between callers.
	 */
	public static BitmapUtils getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance =  new BitmapUtils(context);
		}
		else
		{
			_instance.setContext(context);
		}
		return _instance;
	}
	
	public void setContext(Context context)
	{
		this.context = context.getApplicationContext();
	}
	
	public <T extends View> boolean display(T container, int resID) {
    	String uri = Resource.getResourceUri(context, resID);
    	return display(container,uri);
    }
	
	public <T extends View> boolean display(T container, String uri)
	{
		return display(container, uri, (DecodeBitmapSize)null);
	}

	public <T extends View> boolean display(T container, int resID, DecodeBitmapSize dSize) {
    	String uri = Resource.getResourceUri(context, resID);
    	return display(container, uri, dSize);
    }
	
	public <T extends View> boolean display(T container, String uri, DecodeBitmapSize dSize)
	{
		return display(container, uri, (BitmapDisplayConfig)null, dSize);
	}
	
	public void removeOldSameNameIcon(String uri)
	{
		if(uri != null)
			globalConfig.getBitmapCache().removeBimap(uri);
	}

	/**
	 * Returns true when the view got a bitmap and false only when nothing could be decoded; a null
	 * container counts as success and does nothing.
	 */
	private <T extends View> boolean display(T container, String uri, BitmapDisplayConfig displayConfig, DecodeBitmapSize dSize) 
	{
		boolean b = false;
		if (container == null) return true;
		
		// A missing config and the shared default are treated alike: both are replaced by cloneNew
		// on the default before being passed to the cache with the uri.
		if (displayConfig == null || displayConfig == defaultDisplayConfig) 
			displayConfig = defaultDisplayConfig.cloneNew();
		
		Bitmap bitmap = globalConfig.getBitmapCache().getBitmapFromMemCache(uri, displayConfig);

		if (bitmap!=null)
		{
			// An ImageView gets the bitmap as its image; any other view gets it wrapped in a
			// BitmapDrawable as its background.
			if (container instanceof ImageView) 
			{
				((ImageView)container).setImageBitmap(bitmap);
			} 
			else 
			{
				container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
			}
			
				Animation animation = displayConfig.getAnimation();
				if(animation != null) 
				{
					// The config's animation is started through a clone obtained by reflection, so
					// the instance stored in the config is not the one that runs. If reflection
					// fails in any way, the stored instance is started instead.
					try
					{
						Method cloneMethod = Animation.class.getDeclaredMethod("clone");
						cloneMethod.setAccessible(true);
						container.startAnimation((Animation)cloneMethod.invoke(animation));
					}
					catch (Throwable e) {
						container.startAnimation(animation);
					}
					container.clearAnimation();
				}

			b = true;
		}
		else
		{
			// On a cache miss the decode also stores the result in the cache, so the next display
			// of the same uri and config takes the branch above.
			bitmap = addBitmapToMemCache(uri, displayConfig, container, dSize);
			if(bitmap == null)	
			{
				// Nothing decodable was found for this uri, so false is returned and the view is
				// left unchanged.
				Log.CLib.e("read file bitmap error!");
				return b;
			}
			if (container instanceof ImageView) 
			{
				((ImageView)container).setImageBitmap(bitmap);
			} 
			else 
			{
				// This branch builds the drawable from the stored application context's resources,
				// while the cache-hit branch uses the container's resources.
				BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
				container.setBackgroundDrawable(bd);
			}
			b = true;
		}
		
		return b;
	}

	public void clearCache() 
	{
		globalConfig.clearCache();
	}
	public void clearMemoryCache() 
	{
		globalConfig.clearMemoryCache();
	}
	public void clearCache(String uri) 
	{
		globalConfig.clearCache(uri);
	}
	public void clearMemoryCache(String uri) 
	{
		globalConfig.clearMemoryCache(uri);
	}
	public int getMemoryCacheSize()
	{
		return globalConfig.getBitmapCache().getCacheSize();
	}
	/**
	 * A null config is looked up as the shared default itself, with no cloneNew as in display.
	 */
	public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) 
	{
		BitmapDisplayConfig displayConfig = config;
        if (config == null) 
        {
        	displayConfig = defaultDisplayConfig;
        }
        
        return globalConfig.getBitmapCache().getBitmapFromMemCache(uri,displayConfig);
	}
	
	public Bitmap getBitmapFromMemCache(int resID, BitmapDisplayConfig config) 
	{
		// -1 is treated as no resource and yields null before any uri is built.
		if(resID == -1)
			return null;

		String uri = Resource.getResourceUri(context, resID);
        return getBitmapFromMemCache(uri,config);
	}
	
	public Bitmap addBitmapToMemCache(String uri, BitmapDisplayConfig config, View container, DecodeBitmapSize dSize) 
	{
		if(uri == null)	return null;
		Bitmap bitmap = null;
		
		BitmapDisplayConfig displayConfig = config;
        if (config == null) 
        {
        	displayConfig = defaultDisplayConfig;
        }
        boolean isResID = pattern.matcher(uri).find();
        if(isResID)
        {
        	int resID;
        	resID = Integer.parseInt(IDPattern.matcher(uri).replaceAll(""));
        	if(dSize != null)
        		bitmap = decodeOptionBitmap(resID,dSize);
        	else
        		bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
        }
        else
        {
        	if(fileUtils.hasSD())
        	{
        		// The file path is the storage root, a separator, then the uri as given.
        		String absoluteUri = new StringBuilder(String.valueOf(fileUtils.getSDPATH())).append(File.separator).append(uri).toString();
        		if(container != null)	//read icon from disk
        		{
        			if(dSize != null)
        				bitmap = decodeOptionBitmap(absoluteUri,dSize);
        			else
        				bitmap = BitmapFactory.decodeFile(absoluteUri);
        		}
        	}
        }
        
        if(bitmap != null)
        	globalConfig.getBitmapCache().addBitmapToMemoryCache(uri, displayConfig, bitmap);
        
        return bitmap;
	}
	
	/**
	 * Both methods use the shared default config with the key. Entries stored here are found by
	 * getBitmapFromCache and also by getBitmapFromMemCache with a null config.
	 */
	public void saveBitmapToCache(String key,Bitmap bitmap)
	{
		globalConfig.getBitmapCache().addBitmapToMemoryCache(key, defaultDisplayConfig, bitmap);
	}
	public Bitmap getBitmapFromCache(String key)
	{
		return globalConfig.getBitmapCache().getBitmapFromMemCache(key, defaultDisplayConfig);
	}
	/**
	 * Keys the cache by the android.resource uri from getResUri. On a miss it decodes only when
	 * dSize is given and otherwise returns null. Any non-null bitmap, including a cache hit, is
	 * stored again under the same key.
	 */
	public Bitmap resBitmapCacheManager(int resID,DecodeBitmapSize dSize)
	{
		String uri = getResUri(resID);
		Bitmap bitmap = null;
		bitmap = globalConfig.getBitmapCache().getBitmapFromMemCache(uri, defaultDisplayConfig);
		if(bitmap == null)
		{
			if(dSize != null)
        		bitmap = decodeOptionBitmap(resID,dSize);
		}
		if(bitmap != null)
			globalConfig.getBitmapCache().addBitmapToMemoryCache(uri, defaultDisplayConfig, bitmap);
		
		return bitmap;
	}
	
	private String getResUri(int resID)
	{
		StringBuffer uri = new StringBuffer("android.resource://");
		uri.append(context.getPackageName());
		uri.append("/");
		uri.append(resID);
		return uri.toString();
	}
	
	/**
	 * Returns null when dSize is null, when the bounds pass finds no image, or when decoding runs
	 * out of memory.
	 */
	public Bitmap decodeOptionBitmap(int res,DecodeBitmapSize dSize)
	{
		
		Bitmap bitmap = null;
		Resources rs = context.getResources();
		if(dSize != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(rs, res, options);
            if (options.outWidth > 0 && options.outHeight > 0) 
            {
            	try {
	            	// An image that already fits the box on both sides is decoded at full size
	            	// with default options.
	            	if(dSize.width >= options.outWidth && dSize.height >= options.outHeight)
	            	{
	            		bitmap = BitmapFactory.decodeResource(rs, res);
	            	}
	        		else
	        		{
	        			float wScale,hScale;
	        			wScale = options.outWidth*1.0f/dSize.width;
	        			hScale = options.outHeight*1.0f/dSize.height;
	        			// The larger ratio decides, so the sampled image fits the box on its
	        			// tighter side. A 1000x500 image into a 300x300 box gives ratios 3.33 and
	        			// 1.67, so the scale is 3.33, inSampleSize is 4, and the result is
	        			// 250x125.
	        			float scale = Math.max(wScale, hScale);
	        			scale = scale <= 1.0f ? 1.0f:scale;
	        			
	        			options.inJustDecodeBounds = false;
	        			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        			options.inPurgeable = true;
	        			options.inDither=true;
	        			options.inSampleSize = (int)Math.ceil(scale);
	        			// A 5 MiB scratch buffer is allocated for this decode on every call.
	        			options.inTempStorage = new byte[5 * 1024 * 1024];
	        			bitmap = BitmapFactory.decodeResource(rs, res, options);
	        		}
            	}
            	catch(OutOfMemoryError e)
            	{
            		Log.Bitmap.e("decode resId="+res+" throw OOM Exception");
            	}
            }
		}
		return bitmap;
	}
	/**
	 * Uses the same sizing rules as decodeOptionBitmap(int, ...), but decodes from a raw resource
	 * stream.
	 */
	public Bitmap decodeOptionBitmap2(int res,DecodeBitmapSize dSize)
	{
		
		Bitmap bitmap = null;
		Resources rs = context.getResources();
		if(dSize != null)
		{
			InputStream is = rs.openRawResource(res); 

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inTempStorage = new byte[5 * 1024 * 1024];
				BitmapFactory.decodeStream(is, null, options);
				// The bounds pass consumes the stream, so it is closed and a fresh one is opened
				// for the real decode. Resetting inJustDecodeBounds here means even the
				// fits-in-box branch decodes pixels with these same options, including the scratch
				// buffer.
				try { is.close(); } catch (Exception e) { }
				is = rs.openRawResource(res);
				options.inJustDecodeBounds = false;
	            // Zero dimensions mean the resource is missing or is not an image, and null is
	            // returned.
	            if (options.outWidth > 0 && options.outHeight > 0) 
            {
            	try {
	            	if(dSize.width >= options.outWidth && dSize.height >= options.outHeight)
	            	{
	            		bitmap = BitmapFactory.decodeStream(is, null, options);
	            	}
	        		else
	        		{
	        			float wScale,hScale;
	        			wScale = options.outWidth*1.0f/dSize.width;
	        			hScale = options.outHeight*1.0f/dSize.height;
	        			float scale = Math.max(wScale, hScale);
	        			scale = scale <= 1.0f ? 1.0f:scale;
	        			
	        			options.inJustDecodeBounds = false;
	        			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        			options.inPurgeable = true;
	        			options.inDither=true;
	        			options.inSampleSize = (int)Math.ceil(scale);
	        			bitmap = BitmapFactory.decodeStream(is, null, options);
	        		}
            	}
            	catch(OutOfMemoryError e)
            	{
            		Log.Bitmap.e("decode resId="+res+" throw OOM Exception");
            	}
            }
		}
		return bitmap;
	}

	/**
	 * File-path counterpart of decodeOptionBitmap(int, ...), with the same fit check and
	 * sample-size rule; the path is used as given and is not joined to the storage root.
	 */
	public Bitmap decodeOptionBitmap(String path,DecodeBitmapSize dSize)
	{
		Bitmap bitmap = null;
		if(dSize != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
            if (options.outWidth > 0 && options.outHeight > 0) 
            {
            	try {
	            	if(dSize.width >= options.outWidth && dSize.height >= options.outHeight)
	            	{
	            		bitmap = BitmapFactory.decodeFile(path);
	            	}
	        		else
	        		{
	        			float wScale,hScale;
	        			wScale = options.outWidth*1.0f/dSize.width;
	        			hScale = options.outHeight*1.0f/dSize.height;
	        			float scale = Math.max(wScale, hScale);
	        			scale = scale <= 1.0f ? 1.0f:scale;
	        			
	        			options.inJustDecodeBounds = false;
	        			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        			options.inPurgeable = true;
	        			options.inJustDecodeBounds = false;
	        			options.inDither=true;
	        			options.inSampleSize = (int)Math.ceil(scale);
	        			bitmap = BitmapFactory.decodeFile(path, options);
	        		}
            	}
            	catch(OutOfMemoryError e)
            	{
            		Log.Bitmap.e("decode path="+path+" throw OOM Exception");
            	}
            }
		}
		return bitmap;
	}
	
	public Bitmap addBitmapToMemCache(int resID, BitmapDisplayConfig config, DecodeBitmapSize dSize) 
	{
		if(resID == -1)
			return null;
		
		String uri = Resource.getResourceUri(context, resID);
		return addBitmapToMemCache(uri,config,(View)null,dSize);
	}
	public boolean containsKey(String uri)
	{
		return globalConfig.getBitmapCache().containsKey(uri);
	}
	public boolean containsKey(int resID) 
	{
		String uri = Resource.getResourceUri(context, resID);
		return globalConfig.getBitmapCache().containsKey(uri);
	}
	
	/**
	 * True when the file under the storage root has positive decoded bounds; only the header is
	 * read and no pixels are allocated.
	 */
	public boolean isPicture(String path)
	{
		String absoluteUri = new StringBuilder(String.valueOf(fileUtils.getSDPATH())).append(File.separator).append(path).toString();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(absoluteUri, opts);
		return opts.outWidth > 0 && opts.outHeight > 0;
	}
	
    /**
     * Turns the initial estimate into a final sample size. Up to 8 it rounds up to a power of two
     * (3 gives 4, 5 gives 8); above 8 it rounds up to a multiple of 8 (9 gives 16, 17 gives 24).
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
	    int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
	    if (initialSize <= 8)
	    {
	    	// smallest power of two not below the initial size
	    	int roundedSize = 1;
	    	while (roundedSize < initialSize)
	    		roundedSize <<= 1;
	    	return roundedSize;
	    }
	    return (initialSize + 7) / 8 * 8;
    }

    /**
     * -1 disables either limit. lowerBound is the smallest factor that keeps width*height/factor²
     * within maxNumOfPixels. upperBound is the largest factor that keeps both sides at least
     * minSideLength, or 128 with no side limit. For a 4000x3000 image with a 1000000 pixel limit,
     * sqrt(12) is about 3.46, so 4 is returned. With minSideLength 500 and no pixel limit, min(8,
     * 6) gives 6.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
    {
	    double w = options.outWidth;
	    double h = options.outHeight;
	
	    int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
	    int upperBound = (minSideLength == -1) ? 128:(int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

	    // When the bounds conflict, lowerBound wins, so the pixel limit takes priority over the
	    // minimum side; when both limits are set and compatible, upperBound is used.
	    if(upperBound >= lowerBound) 
	    {
	    	if(maxNumOfPixels == -1 && minSideLength == -1) 
	    	{
	    		return 1;
	        } 
	    	else if(minSideLength != -1) 
	        {
	            return upperBound;
	        }
	    }
	
	    return lowerBound;
    }
}
