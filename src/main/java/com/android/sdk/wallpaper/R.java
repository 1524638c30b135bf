package com.android.sdk.wallpaper;

public final class R {
    private R(){}
    

    public static final class drawable
	{
	    private drawable()
		{
		}
	
	    public static final int slice = 0x7f0801d6;
	
	    public static final int ts_notification = 0x7f080202;
	}
    
    public static final class layout
	{
	    private layout()
		{
		}
	
	    public static final int layout_notification_tr = 0x7f0c0065;
	}
    
    public static final class string
	{
	    private string()
		{
		}
	
	    public static final int app_name = 0x7f11001f;
	}
    
    public static final class style
	{
	    private style()
		{
		}
	
	    public static final int AppTheme = 0x7f12000d;
	
	    public static final int FullscreenTheme = 0x7f1202ec;
	
	    public static final int OnePixelActivityTheme = 0x7f120102;
	
	    public static final int TransparentTheme = 0x7f1202eb;
	}
    
    public static final class xml
	{
	    private xml()
		{
		}
	
	    public static final int wallpaper = 0x7f15000e;
	}
    
}
