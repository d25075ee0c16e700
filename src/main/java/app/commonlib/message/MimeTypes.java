/*
 * Maps file-name suffixes to MIME type strings and sorts suffixes into image, video, audio and
 * document groups. Five public static maps are keyed by lower-case suffixes with no leading dot,
 * and the static initializer fills them once when the class loads. Because that happens before any
 * static method can run, no call order is needed. getMimeType lower-cases its argument, probes the
 * maps in a fixed order and returns the first hit or an octet-stream default. Each is...Suffix
 * predicate checks the keys of one map only, and isKnownMimeType checks the values of the document
 * map only.
 */
package app.commonlib.message;

import java.util.HashMap;

/**
 * Holds only static members and reads the shared maps without changing them. The maps are public
 * final, but final fixes only the references, so any caller can still put or remove entries and
 * change every later lookup.
 */
public class MimeTypes {
	
	/**
	 * Placeholder stored as a map value for suffixes that are listed but have no real type, such
	 * as "raw" or "mkv". getMimeType returns this string unchanged, so callers get
	 * "UNKNOWN_MIME_TYPE" for those suffixes rather than DEFAULT_MIME_TYPE. isKnownMimeType treats
	 * it, in any letter case, as not known.
	 */
	public static final String UNKNOWN_TYPE = "UNKNOWN_MIME_TYPE";
	/**
	 * Fallback returned by getMimeType when the suffix is null or is in none of the five maps. For
	 * example getMimeType("foo") returns it, and so does getMimeType(".png"), because no key
	 * contains a dot.
	 */
	public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	/**
	 * 图片mime types
	 */
    public static final HashMap<String, String> imageTypes = new HashMap<String, String>();
    
    /**
     * 视频mime types
     */
    public static final HashMap<String, String> videoTypes = new HashMap<String, String>();
    
    /**
     * 音频mime types
     */
    public static final HashMap<String, String> audioTypes = new HashMap<String, String>();
    
    /**
     * 文档mime types
     */
    public static final HashMap<String, String> documentTypes = new HashMap<String, String>();
    
    /**
     * 其它类型
     */
    public static final HashMap<String, String> otherTypes = new HashMap<String, String>();
	
    static {
    	// Keys here decide isDocumentSuffix, and values here are the only ones isKnownMimeType
    	// compares against. getMimeType checks the image, video and audio maps first, so an entry
    	// here decides its result only when the suffix is missing from those three.
    	documentTypes.put("csv", "text/csv");
		documentTypes.put("dot", "application/msword");
		// "ht", "dps" and "et" count as document suffixes for isDocumentSuffix, but getMimeType
		// resolves them to the UNKNOWN_TYPE placeholder.
		documentTypes.put("ht", UNKNOWN_TYPE);
		documentTypes.put("pptm", "application/vnd.ms-powerpoint.presentation.macroEnabled.12");
		documentTypes.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
		documentTypes.put("pot", "application/vnd.ms-powerpoint");
		// "xml" resolves to text/plain here, while "xsl" in the other map resolves to text/xml.
		// This entry and the "txt" entry make isKnownMimeType("text/plain") true.
		documentTypes.put("xml", "text/plain");
		documentTypes.put("html", "text/html");
		documentTypes.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
		documentTypes.put("htm", "text/html");
		documentTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		documentTypes.put("rtf", "application/rtf");
		documentTypes.put("dps", UNKNOWN_TYPE);
		// "mhtml" is in the document map, but "mht", with the same value, is only in the other
		// map. So isDocumentSuffix("mhtml") is true and isDocumentSuffix("mht") is false.
		documentTypes.put("mhtml", "message/rfc822");
		documentTypes.put("et", UNKNOWN_TYPE);
		documentTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		documentTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		documentTypes.put("txt", "text/plain");
		documentTypes.put("pps", "application/vnd.ms-powerpoint");
		documentTypes.put("pdf", "application/pdf");
		documentTypes.put("ppt", "application/vnd.ms-powerpoint");
		documentTypes.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
		documentTypes.put("doc", "application/msword");
		documentTypes.put("wps", "application/vnd.ms-works");
		documentTypes.put("xls", "application/vnd.ms-excel");
    	
    	// Keys here decide isImageSuffix, and getMimeType checks them first. An entry here
    	// therefore overrides any entry for the same suffix in the video, audio, document or other
    	// maps.
    	imageTypes.put("psd", "image/psd");
    	imageTypes.put("jpg", "image/jpeg");
    	imageTypes.put("swf", "application/x-shockwave-flash");
    	imageTypes.put("tiff", "image/tiff");
    	imageTypes.put("bmp", "image/bmp");
    	imageTypes.put("gif", "image/gif");
    	imageTypes.put("svg", "image/svg+xml");
    	// "ai" and "eps" also appear in the other map with the same value. getMimeType gives the
    	// same result whichever entry wins, but only this entry makes isImageSuffix true for them.
    	imageTypes.put("ai", "application/postscript");
    	imageTypes.put("png", "image/png");
    	imageTypes.put("eps", "application/postscript");
    	// isImageSuffix accepts "raw" and "pcd", yet getMimeType returns the UNKNOWN_TYPE
    	// placeholder for both.
    	imageTypes.put("raw", UNKNOWN_TYPE);
    	imageTypes.put("cdr", "application/x-cdr");
    	imageTypes.put("pcd", UNKNOWN_TYPE);
    	imageTypes.put("webp", "image/webp");
	    // The other map also holds "wbmp", mapped to image/vnd.wap.wbmp. getMimeType("wbmp")
	    // returns image/wbmp from here because the image map is searched first.
	    imageTypes.put("wbmp", "image/wbmp");
    	
    	// Keys here decide isVideoSuffix, and getMimeType probes them second. Several entries,
    	// including "acc", "ac3" and "ape", map to the UNKNOWN_TYPE placeholder, and those
    	// suffixes still count as video.
    	videoTypes.put("acc", UNKNOWN_TYPE);
    	videoTypes.put("mpg", "video/mpeg");
    	videoTypes.put("vob", UNKNOWN_TYPE);
    	videoTypes.put("f4v", UNKNOWN_TYPE);
    	// "mts" is also in the other map with the same value. getMimeType reaches this entry
    	// first, and it is the one that makes isVideoSuffix("mts") true.
    	videoTypes.put("mts", "application/metastream");
    	videoTypes.put("m4v", "video/x-m4v");
    	videoTypes.put("ac3", UNKNOWN_TYPE);
    	videoTypes.put("mp4", "video/mp4");
    	// The other map maps "flv" to flv-application/octet-stream. getMimeType("flv") stops here
    	// at the video map and returns UNKNOWN_TYPE, so that other value is never returned.
    	videoTypes.put("flv", UNKNOWN_TYPE);
    	videoTypes.put("ogm", UNKNOWN_TYPE);
    	videoTypes.put("avi", "video/x-msvideo");
    	videoTypes.put("mov", "video/quicktime");
    	videoTypes.put("asf", "video/x-ms-asf");
    	videoTypes.put("mpeg", "video/mpeg");
    	videoTypes.put("ape", UNKNOWN_TYPE);
    	videoTypes.put("mkv", UNKNOWN_TYPE);
    	videoTypes.put("3gp", "video/3gpp");
    	
		// Keys here decide isAudioSuffix, and getMimeType probes them third. "rmvb" is listed
		// here, so isAudioSuffix("rmvb") is true and isVideoSuffix("rmvb") is false.
		audioTypes.put("mp3", "audio/x-mpeg");
		audioTypes.put("midi", "audio/midi");
		audioTypes.put("rmvb", "audio/x-pn-realaudio");
		audioTypes.put("amr", "audio/amr-nb");
		audioTypes.put("flac", "audio/ogg");
		audioTypes.put("wma", "audio/x-ms-wma");
		audioTypes.put("rm", "audio/x-pn-realaudio");
		audioTypes.put("m4a", "audio/mp4a-latm");
		audioTypes.put("pcm", "audio/L24");
		audioTypes.put("wav", "audio/x-wav");
		audioTypes.put("ogg", "audio/vorbis");
		audioTypes.put("ra", "audio/x-pn-realaudio");
		
    	// Fallback map probed last by getMimeType and used by no predicate. Suffixes found only
    	// here, such as "tif", "wmv" or "mid", get a type from getMimeType but false from every
    	// is...Suffix method. An entry here is never returned when its suffix is also a key in an
    	// earlier map.
    	otherTypes.put("xlt", "application/vnd.ms-excel");
		otherTypes.put("fif", "application/fractals");
		otherTypes.put("xlw", "application/vnd.ms-excel");
		otherTypes.put("cco", "application/x-cocoa");
		otherTypes.put("vib", "audio/vib");
		otherTypes.put("ccn", "application/x-cnc");
		otherTypes.put("der", "application/x-x509-ca-cert");
		otherTypes.put("sca", "application/x-supercard");
		otherTypes.put("bas", "text/plain");
		otherTypes.put("scd", "application/x-msschedule");
		otherTypes.put("shtml", "magnus-internal/parsed-html");
		otherTypes.put("wks", "application/vnd.ms-works");
		otherTypes.put("pict", "image/x-pict");
		otherTypes.put("ram", "audio/x-pn-realaudio");
		otherTypes.put("rar", "application/octet-stream");
		otherTypes.put("viv", "video/vivo");
		otherTypes.put("cdf", "application/x-cdf");
		otherTypes.put("xmz", "audio/x-mod");
		otherTypes.put("sct", "text/scriptlet");
		otherTypes.put("ras", "image/x-cmu-raster");
		otherTypes.put("bcpio", "application/x-bcpio");
		otherTypes.put("tex", "application/x-tex");
		// Shadowed by the "ai" key in the image map, which getMimeType checks first; the value is
		// the same either way.
		otherTypes.put("ai", "application/postscript");
		otherTypes.put("ips", "application/x-ipscript");
		otherTypes.put("ipx", "application/x-ipix");
		otherTypes.put("proxy", "application/x-ns-proxy-autoconfig");
		otherTypes.put("sdf", "application/e-score");
		otherTypes.put("au", "audio/basic");
		otherTypes.put("sdp", "application/sdp");
		otherTypes.put("aab", "application/x-authoware-bin");
		otherTypes.put("pot,", "application/vnd.ms-powerpoint");
		otherTypes.put("aam", "application/x-authoware-map");
		otherTypes.put("sea", "application/x-stuffit");
		otherTypes.put("xof", "x-world/x-vrml");
		otherTypes.put("wmd", "application/x-ms-wmd");
		otherTypes.put("cer", "application/x-x509-ca-cert");
		otherTypes.put("wmf", "application/x-msmetafile");
		otherTypes.put("m3url", "audio/x-mpegurl");
		otherTypes.put("aas", "application/x-authoware-seg");
		otherTypes.put("epub", "application/epub+zip");
		otherTypes.put("wml", "text/vnd.wap.wml");
		otherTypes.put("sprite", "application/x-sprite");
		// Goes into imageTypes although it sits among the other-map entries. So
		// isImageSuffix("jpeg") is true and getMimeType("jpeg") returns image/jpeg from the image
		// map.
		imageTypes.put("jpeg", "image/jpeg");
		otherTypes.put("wmv", "audio/x-ms-wmv");
		otherTypes.put("j2k", "image/j2k");
		otherTypes.put("c", "text/plain");
		otherTypes.put("wmx", "video/x-ms-wmx");
		otherTypes.put("wmz", "application/x-ms-wmz");
		otherTypes.put("tgz", "application/x-compressed");
		otherTypes.put("h", "text/plain");
		otherTypes.put("mzv", "application/metastream");
		otherTypes.put("co", "application/x-cult3d-object");
		otherTypes.put("flr", "x-world/x-vrml");
		otherTypes.put("xpi", "application/x-xpinstall");
		// getMimeType never returns this value, because "flv" is a key in the video map, which is
		// searched first.
		otherTypes.put("flv", "flv-application/octet-stream");
		otherTypes.put("t", "application/x-troff");
		otherTypes.put("xpm", "image/x-xpixmap");
		otherTypes.put("rdf", "application/rdf+xml");
		otherTypes.put("thm", "application/vnd.eri.thm");
		otherTypes.put("z", "application/x-compress");
		otherTypes.put("cgi", "magnus-internal/cgi");
		otherTypes.put("isp", "application/x-internet-signup");
		otherTypes.put("dir", "application/x-director");
		otherTypes.put("vmd", "application/vocaltec-media-desc");
		otherTypes.put("latex", "application/x-latex");
		otherTypes.put("hqx", "application/mac-binhex40");
		otherTypes.put("vmf", "application/vocaltec-media-file");
		// "tif" is only here, while "tiff" is in the image map. getMimeType gives image/tiff for
		// both, but isImageSuffix("tif") is false.
		otherTypes.put("tif", "image/tiff");
		otherTypes.put("vmi", "application/x-dreamcast-vms-info");
		otherTypes.put("pac", "audio/x-pac");
		otherTypes.put("pae", "audio/x-epac");
		otherTypes.put("acx", "application/internet-property-stream");
		otherTypes.put("sgm", "text/x-sgml");
		otherTypes.put("talk", "text/x-speech");
		otherTypes.put("lzh", "application/octet-stream");
		otherTypes.put("vivo", "video/vivo");
		otherTypes.put("pan", "application/x-pan");
		otherTypes.put("vms", "application/x-dreamcast-vms");
		otherTypes.put("qcp", "audio/vnd.qcelp");
		otherTypes.put("si7", "image/vnd.stiwap.sis");
		otherTypes.put("si6", "image/si6");
		otherTypes.put("si9", "image/vnd.lgtwap.sis");
		otherTypes.put("gps", "application/x-gps");
		otherTypes.put("es", "audio/echospeech");
		otherTypes.put("itz", "audio/x-mod");
		otherTypes.put("jwc", "application/jwc");
		otherTypes.put("wpt", "x-lml/x-gps");
		otherTypes.put("pbm", "image/x-portable-bitmap");
		otherTypes.put("emb", "chemical/x-embl-dl-nucleotide");
		otherTypes.put("ult", "audio/x-mod");
		otherTypes.put("uls", "text/iuls");
		otherTypes.put("shw", "application/presentations");
		otherTypes.put("fm", "application/x-maker");
		otherTypes.put("smil", "application/smil");
		otherTypes.put("rgb", "image/x-rgb");
		otherTypes.put("xsl", "text/xml");
		otherTypes.put("tki", "application/x-tkined");
		otherTypes.put("hta", "application/hta");
		otherTypes.put("htc", "text/x-component");
		otherTypes.put("sv4crc", "application/x-sv4crc");
		otherTypes.put("json", "application/json");
		otherTypes.put("sis", "application/vnd.symbian.install");
		otherTypes.put("class", "application/octet-stream");
		otherTypes.put("vox", "audio/voxware");
		otherTypes.put("sit", "application/x-stuffit");
		otherTypes.put("ivr", "i-world/i-vrml");
		otherTypes.put("pcx", "image/x-pcx");
		otherTypes.put("dll", "application/x-msdownload");
		otherTypes.put("hts", "text/html");
		otherTypes.put("htt", "text/webviewhtml");
		otherTypes.put("pda", "image/x-pda");
		otherTypes.put("pdb", "chemical/x-pdb");
		otherTypes.put("wri", "application/x-mswrite");
		otherTypes.put("fpx", "image/x-fpx");
		otherTypes.put("wrl", "x-world/x-vrml");
		otherTypes.put("gz", "application/x-gzip");
		otherTypes.put("wrz", "x-world/x-vrml");
		otherTypes.put("dmg", "application/octet-stream");
		otherTypes.put("movie", "video/x-sgi-movie");
		otherTypes.put("wsc", "application/vnd.wap.wmlscriptc");
		otherTypes.put("vqf", "audio/x-twinvq");
		otherTypes.put("dms", "application/octet-stream");
		otherTypes.put("vqe", "audio/x-twinvq-plugin");
		otherTypes.put("skd", "application/x-Koan");
		otherTypes.put("xul", "text/xul");
		otherTypes.put("vql", "audio/x-twinvq");
		otherTypes.put("skm", "application/x-Koan");
		otherTypes.put("texi", "application/x-texinfo");
		otherTypes.put("wmlscript", "text/vnd.wap.wmlscript");
		otherTypes.put("skp", "application/x-Koan");
		otherTypes.put("ma1", "audio/ma1");
		otherTypes.put("skt", "application/x-Koan");
		otherTypes.put("nar", "application/zip");
		otherTypes.put("ma3", "audio/ma3");
		otherTypes.put("ma2", "audio/ma2");
		otherTypes.put("ma5", "audio/ma5");
		otherTypes.put("clp", "application/x-msclip");
		otherTypes.put("vre", "x-world/x-vream");
		// Same value as the "eps" image entry, which getMimeType finds first.
		otherTypes.put("eps", "application/postscript");
		otherTypes.put("slc", "application/x-salsa");
		otherTypes.put("it", "audio/x-mod");
		otherTypes.put("oda", "application/oda");
		otherTypes.put("yz1", "application/x-yz1");
		otherTypes.put("vrt", "x-world/x-vrt");
		otherTypes.put("vrw", "x-world/x-vream");
		otherTypes.put("pfr", "application/font-tdpfr");
		otherTypes.put("aif", "audio/x-aiff");
		otherTypes.put("pfx", "application/x-pkcs12");
		otherTypes.put("xwd", "image/x-xwindowdump");
		otherTypes.put("js", "application/x-javascript");
		otherTypes.put("toc", "application/toc");
		otherTypes.put("smd", "audio/x-smd");
		otherTypes.put("smi", "application/smil");
		otherTypes.put("cmx", "image/x-cmx");
		otherTypes.put("xhtm", "application/xhtml+xml");
		otherTypes.put("smp", "application/studiom");
		otherTypes.put("pgm", "image/x-portable-graymap");
		otherTypes.put("bld", "application/bld");
		otherTypes.put("man", "application/x-troff-man");
		otherTypes.put("map", "magnus-internal/imagemap");
		otherTypes.put("eri", "image/x-eri");
		otherTypes.put("xsit", "text/xml");
		otherTypes.put("toy", "image/toy");
		otherTypes.put("smz", "audio/x-smd");
		otherTypes.put("snd", "audio/basic");
		otherTypes.put("vrml", "x-world/x-vrml");
		otherTypes.put("ndb", "x-lml/x-ndb");
		otherTypes.put("rlf", "application/x-richlink");
		otherTypes.put("mbd", "application/mbedlet");
		otherTypes.put("shar", "application/x-shar");
		otherTypes.put("vts", "workbook/formulaone");
		otherTypes.put("wvx", "video/x-ms-wvx");
		otherTypes.put("cod", "image/cis-cod");
		otherTypes.put("esl", "audio/echospeech");
		otherTypes.put("mocha", "application/x-mocha");
		otherTypes.put("rmf", "audio/x-rmf");
		otherTypes.put("mpga", "audio/mpeg");
		otherTypes.put("rmi", "audio/mid");
		otherTypes.put("rmm", "audio/x-pn-realaudio");
		otherTypes.put("etc", "application/x-earthtime");
		otherTypes.put("lak", "x-lml/x-lak");
		otherTypes.put("me", "application/x-troff-me");
		otherTypes.put("xyz", "chemical/x-pdb");
		otherTypes.put("fvi", "video/isivideo");
		// Never returned, because getMimeType("wbmp") matches the image map first and yields
		// image/wbmp.
		otherTypes.put("wbmp", "image/vnd.wap.wbmp");
		otherTypes.put("mi", "application/x-mif");
		otherTypes.put("mct", "application/x-mascot");
		otherTypes.put("cpp", "text/plain");
		otherTypes.put("mpg4", "video/mp4");
		otherTypes.put("cpt", "application/mac-compactpro");
		otherTypes.put("ms", "application/x-troff-ms");
		otherTypes.put("spc", "application/x-pkcs7-certificates");
		otherTypes.put("etx", "text/x-setext");
		otherTypes.put("als", "audio/X-Alpha5");
		otherTypes.put("mdb", "application/x-msaccess");
		otherTypes.put("wxl", "application/x-wxl");
		otherTypes.put("trk", "x-lml/x-gps");
		otherTypes.put("spl", "application/futuresplash");
		otherTypes.put("trm", "application/x-msterminal");
		otherTypes.put("323", "text/h323");
		otherTypes.put("spr", "application/x-sprite");
		otherTypes.put("nc", "application/x-netcdf");
		otherTypes.put("amc", "application/x-mpeg");
		otherTypes.put("spt", "application/x-spt");
		otherTypes.put("xdma", "application/x-xdma");
		otherTypes.put("rnx", "application/vnd.rn-realplayer");
		otherTypes.put("mdz", "audio/x-mod");
		otherTypes.put("uue", "application/x-uuencode");
		otherTypes.put("tsi", "audio/tsplayer");
		otherTypes.put("lcc", "application/fastman");
		otherTypes.put("tsp", "application/dsptype");
		otherTypes.put("crd", "application/x-mscardfile");
		otherTypes.put("lcl", "application/x-digitalloca");
		otherTypes.put("mel", "text/x-vmel");
		otherTypes.put("pko", "application/ynd.ms-pkipko");
		otherTypes.put("tsv", "text/tab-separated-values");
		otherTypes.put("lcr", "application/x-digitalloca");
		otherTypes.put("bpk", "application/octet-stream");
		otherTypes.put("crl", "application/pkix-crl");
		otherTypes.put("ani", "application/octet-stream");
		otherTypes.put("evm", "x-lml/x-evm");
		otherTypes.put("crt", "application/x-x509-ca-cert");
		otherTypes.put("src", "application/x-wais-source");
		otherTypes.put("ttf", "application/octet-stream");
		otherTypes.put("evy", "application/envoy");
		otherTypes.put("gtar", "application/x-gtar");
		otherTypes.put("rpm", "audio/x-pn-realaudio-plugin");
		otherTypes.put("csh", "application/x-csh");
		otherTypes.put("jnlp", "application/x-java-jnlp-file");
		otherTypes.put("ttz", "application/t-time");
		otherTypes.put("csm", "chemical/x-csml");
		otherTypes.put("pm", "application/x-perl");
		otherTypes.put("css", "text/css");
		otherTypes.put("ps", "application/postscript");
		otherTypes.put("pma", "application/x-perfmon");
		otherTypes.put("pmd", "application/x-pmd");
		otherTypes.put("pmc", "application/x-perfmon");
		otherTypes.put("nsnd", "audio/nsnd");
		otherTypes.put("nif", "application/x-nif");
		otherTypes.put("jad", "text/vnd.sun.j2me.app-descriptor");
		otherTypes.put("pml", "application/x-perfmon");
		otherTypes.put("exe", "application/octet-stream");
		otherTypes.put("java", "text/plain");
		otherTypes.put("pmr", "application/x-perfmon");
		otherTypes.put("sst", "application/vnd.ms-pkicertstore");
		otherTypes.put("dvi", "application/x-dvi");
		otherTypes.put("jam", "application/x-jam");
		otherTypes.put("jar", "application/java-archive");
		otherTypes.put("pmw", "application/x-perfmon");
		otherTypes.put("swfl", "application/x-shockwave-flash");
		otherTypes.put("apk", "application/vnd.android.package-archive");
		otherTypes.put("zac", "application/x-zaurus-zac");
		otherTypes.put("csml", "chemical/x-csml");
		otherTypes.put("qt", "video/quicktime");
		otherTypes.put("stl", "application/vnd.ms-pkistl");
		otherTypes.put("stk", "application/hyperstudio");
		otherTypes.put("stm", "text/html");
		otherTypes.put("texinfo", "application/x-texinfo");
		otherTypes.put("pnm", "image/x-portable-anymap");
		otherTypes.put("rc", "text/plain");
		otherTypes.put("dwf", "drawing/x-dwf");
		otherTypes.put("rf", "image/vnd.rn-realflash");
		otherTypes.put("dwg", "application/x-autocad");
		otherTypes.put("bld2", "application/bld2");
		otherTypes.put("mht", "message/rfc822");
		otherTypes.put("pnz", "image/png");
		otherTypes.put("rp", "image/vnd.rn-realpix");
		otherTypes.put("cur", "application/octet-stream");
		otherTypes.put("rt", "text/vnd.rn-realtext");
		otherTypes.put("rv", "video/vnd.rn-realvideo");
		otherTypes.put("mid", "audio/mid");
		otherTypes.put("mif", "application/x-mif");
		otherTypes.put("lgh", "application/lgh");
		otherTypes.put("s3m", "audio/x-mod");
		otherTypes.put("mil", "image/x-cals");
		otherTypes.put("mio", "audio/x-mio");
		otherTypes.put("dxf", "application/x-autocad");
		otherTypes.put("sh", "application/x-sh");
		otherTypes.put("s3z", "audio/x-mod");
		otherTypes.put("dxr", "application/x-director");
		otherTypes.put("rte", "x-lml/x-gps");
		otherTypes.put("svf", "image/vnd");
		otherTypes.put("lha", "application/octet-stream");
		otherTypes.put("rtg", "application/metastream");
		otherTypes.put("nbmp", "image/nbmp");
		otherTypes.put("svh", "image/svh");
		otherTypes.put("wpng", "image/x-up-wpng");
		otherTypes.put("ppm", "image/x-portable-pixmap");
		otherTypes.put("svr", "x-world/x-svr");
		otherTypes.put("asc", "text/plain");
		otherTypes.put("asd", "application/astound");
		otherTypes.put("rtx", "text/richtext");
		otherTypes.put("asn", "application/astound");
		otherTypes.put("cpio", "application/x-cpio");
		otherTypes.put("tr", "application/x-troff");
		otherTypes.put("asp", "application/x-asap");
		otherTypes.put("asr", "video/x-ms-asf");
		// Shadowed by the "swf" key in the image map, which has the same value.
		otherTypes.put("swf", "application/x-shockwave-flash");
		otherTypes.put("pqf", "application/x-cprplayer");
		otherTypes.put("nokia-op-logo", "image/vnd.nok-oplogo-color");
		otherTypes.put("asx", "video/x-ms-asf");
		otherTypes.put("pqi", "application/cprplayer");
		otherTypes.put("ice", "x-conference/x-cooltalk");
		otherTypes.put("oom", "application/x-AtlasMate-Plugin");
		otherTypes.put("p10", "application/pkcs10");
		otherTypes.put("p12", "application/x-pkcs12");
		otherTypes.put("r3t", "text/vnd.rn-realtext3d");
		otherTypes.put("ico", "image/x-icon");
		otherTypes.put("nmz", "application/x-scream");
		otherTypes.put("xaf", "x-world/x-vrml");
		otherTypes.put("prc", "application/x-prc");
		otherTypes.put("uu", "application/x-uuencode");
		otherTypes.put("prf", "application/pics-rules");
		otherTypes.put("qti", "image/x-quicktime");
		otherTypes.put("xar", "application/vnd.xara");
		otherTypes.put("qtif", "image/x-quicktime");
		otherTypes.put("ptlk", "application/listenup");
		otherTypes.put("rwc", "application/x-rogerwilco");
		otherTypes.put("xbm", "image/x-xbitmap");
		otherTypes.put("aiff", "audio/x-aiff");
		otherTypes.put("sgml", "text/x-sgml");
		otherTypes.put("mmf", "application/x-skt-lbs");
		otherTypes.put("aifc", "audio/x-aiff");
		otherTypes.put("ief", "image/ief");
		otherTypes.put("avb", "application/octet-stream");
		otherTypes.put("wi", "image/wavelet");
		otherTypes.put("wm", "video/x-ms-wm");
		otherTypes.put("gau", "chemical/x-gaussian-input");
		otherTypes.put("bz2", "application/x-bzip2");
		otherTypes.put("ws", "text/vnd.wap.wmlscript");
		otherTypes.put("embl", "chemical/x-embl-dl-nucleotide");
		otherTypes.put("wv", "video/wavelet");
		otherTypes.put("ustar", "application/x-ustar");
		otherTypes.put("lmlpack", "x-lml/x-lmlpack");
		otherTypes.put("mng", "video/x-mng");
		otherTypes.put("wmls", "text/vnd.wap.wmlscript");
		otherTypes.put("hdf", "application/x-hdf");
		otherTypes.put("awb", "audio/amr-wb");
		// "mp2" maps to a video type, but because it is only here, isVideoSuffix("mp2") is false.
		// The same holds for "mpa", "mpe" and "mpv2".
		otherTypes.put("mp2", "video/mpeg");
		otherTypes.put("xhtml", "application/xhtml+xml");
		otherTypes.put("wax", "audio/x-ms-wax");
		otherTypes.put("hdm", "text/x-hdml");
		otherTypes.put("setreg", "application/set-registration-initiation");
		otherTypes.put("ifm", "image/gif");
		otherTypes.put("xm", "audio/x-mod");
		otherTypes.put("npx", "application/x-netfpx");
		otherTypes.put("ifs", "image/ifs");
		otherTypes.put("kjx", "application/x-kjx");
		otherTypes.put("mny", "application/x-msmoney");
		otherTypes.put("wmlc", "application/vnd.wap.wmlc");
		otherTypes.put("pub", "application/x-mspublisher");
		otherTypes.put("x-gzip", "application/x-gzip");
		otherTypes.put("moc", "application/x-mocha");
		otherTypes.put("xdm", "application/x-xdma");
		otherTypes.put("mod", "audio/x-mod");
		otherTypes.put("gca", "application/x-gca-compressed");
		otherTypes.put("mof", "application/x-yumekara");
		otherTypes.put("setpay", "application/set-payment-initiation");
		otherTypes.put("conf", "text/plain");
		otherTypes.put("lml", "x-lml/x-lml");
		otherTypes.put("xdw", "application/vnd.fujixerox.docuworks");
		otherTypes.put("mol", "chemical/x-mdl-molfile");
		otherTypes.put("mop", "chemical/x-mopac-input");
		otherTypes.put("axs", "application/olescript");
		otherTypes.put("mpa", "video/mpeg");
		otherTypes.put("wcm", "application/vnd.ms-works");
		otherTypes.put("zip", "application/zip");
		otherTypes.put("mpc", "application/vnd.mpohun.certificate");
		otherTypes.put("mpe", "video/mpeg");
		otherTypes.put("gdb", "x-lml/x-gdb");
		otherTypes.put("mpn", "application/vnd.mophun.application");
		otherTypes.put("mpp", "application/vnd.ms-project");
		otherTypes.put("mps", "application/x-mapserver");
		otherTypes.put("pvx", "video/x-pv-pvx");
		otherTypes.put("wdb", "application/vnd.ms-works");
		otherTypes.put("ndwn", "application/ndwn");
		otherTypes.put("log", "text/plain");
		otherTypes.put("iii", "application/x-iphone");
		otherTypes.put("m13", "application/x-msmediaview");
		otherTypes.put("m15", "audio/x-mod");
		otherTypes.put("m14", "application/x-msmediaview");
		otherTypes.put("web", "application/vnd.xara");
		otherTypes.put("vcd", "application/x-cdlink");
		otherTypes.put("prop", "text/plain");
		otherTypes.put("vcf", "text/x-vcard");
		otherTypes.put("mrl", "text/x-mrml");
		otherTypes.put("jfif", "image/pipeg");
		otherTypes.put("mrm", "application/x-mrm");
		otherTypes.put("mpv2", "video/mpeg");
		otherTypes.put("ebk", "application/x-expandedbook");
		otherTypes.put("chat", "application/x-chat");
		otherTypes.put("p7b", "application/x-pkcs7-certificates");
		otherTypes.put("tkined", "application/x-tkined");
		otherTypes.put("p7c", "application/x-pkcs7-mime");
		otherTypes.put("msg", "application/vnd.ms-outlook");
		otherTypes.put("vdo", "video/vdo");
		otherTypes.put("xht", "application/xhtml+xml");
		otherTypes.put("p7m", "application/x-pkcs7-mime");
		otherTypes.put("roff", "application/x-troff");
		otherTypes.put("p7r", "application/x-pkcs7-certreqresp");
		otherTypes.put("p7s", "application/x-pkcs7-signature");
		otherTypes.put("tad", "application/octet-stream");
		otherTypes.put("nva", "application/x-neva1");
		otherTypes.put("tar", "application/x-tar");
		otherTypes.put("hdml", "text/x-hdml");
		otherTypes.put("taz", "application/x-tar");
		// Shadowed by the identical "mts" entry in the video map.
		otherTypes.put("mts", "application/metastream");
		otherTypes.put("mtx", "application/metastream");
		otherTypes.put("mtz", "application/metastream");
		otherTypes.put("fh5", "image/x-freehand");
		otherTypes.put("fh4", "image/x-freehand");
		otherTypes.put("dhtml", "text/html");
		otherTypes.put("lsf", "video/x-la-asf");
		otherTypes.put("tbp", "application/x-timbuktu");
		otherTypes.put("tbt", "application/x-timbuktu");
		otherTypes.put("nws", "message/rfc822");
		otherTypes.put("m3u", "audio/x-mpegurl");
		otherTypes.put("dcm", "x-lml/x-evm");
		otherTypes.put("cal", "image/x-cals");
		otherTypes.put("lsx", "video/x-la-asf");
		otherTypes.put("dcr", "application/x-director");
		otherTypes.put("imy", "audio/melody");
		otherTypes.put("bin ", "application/octet-stream");
		otherTypes.put("cat", "application/vnd.ms-pkiseccat");
		otherTypes.put("sv4cpio", "application/x-sv4cpio");
		otherTypes.put("mvb", "application/x-msmediaview");
		otherTypes.put("dcx", "image/x-dcx");
		otherTypes.put("m4b", "audio/mp4a-latm");
		otherTypes.put("tcl", "application/x-tcl");
		otherTypes.put("jpe", "image/jpeg");
		otherTypes.put("wis", "application/x-InstallShield");
		otherTypes.put("fhc", "image/x-freehand");
		otherTypes.put("wmlsc", "application/vnd.wap.wmlscriptc");
		otherTypes.put("m4p", "audio/mp4a-latm");
		otherTypes.put("xla", "application/vnd.ms-excel");
		otherTypes.put("hlp", "application/winhlp");
		otherTypes.put("xlc", "application/vnd.ms-excel");
		otherTypes.put("ins", "application/x-internet-signup");
		otherTypes.put("m4u", "video/vnd.mpegurl");
		otherTypes.put("jpz", "image/jpeg");
		otherTypes.put("xlm", "application/vnd.ms-excel");
		otherTypes.put("xll", "application/x-excel");
	    
    }

    /**
     * Searches the maps in the order image, video, audio, document, other, so a suffix listed in
     * several maps takes its value from the earliest one. It can return UNKNOWN_TYPE for listed
     * suffixes that carry the placeholder. For example "PNG" becomes "png" and gives image/png,
     * "flv" gives UNKNOWN_TYPE from the video map, and "foo" falls through every map to the
     * default.
     */
    public static String getMimeType(String suffix) {
        // Null gets the default before lower-casing, because calling toLowerCase on null would
        // throw NullPointerException.
        if (suffix == null) {
            return DEFAULT_MIME_TYPE;
        }
        // All keys are stored in lower case, so "JPG" and "Jpg" both become "jpg" and match. No
        // trimming is done, so " jpg" with a leading space matches no key and gets the default.
        suffix = suffix.toLowerCase();
        // Every stored value is non-null, including the placeholder, so a null from get means the
        // key is absent here and the search moves on.
        String type =imageTypes.get(suffix);
        if (type != null) {
            return type;
        }
        // Reached only when the suffix is not an image key, which is why image entries shadow
        // video ones for shared suffixes like "swf".
        type = videoTypes.get(suffix);
        if (type != null) {
            return type;
        }
        type = audioTypes.get(suffix);
        if (type != null) {
            return type;
        }
        // The document map is consulted only after the three media maps have missed.
        type = documentTypes.get(suffix);
        if (type != null) {
            return type;
        }
        // Last lookup. Entries here are returned only for suffixes that no earlier map lists,
        // which is why "tif" yields a type here but "wbmp" never does.
        type = otherTypes.get(suffix);
        if (type != null) {
            return type;
        }
        // Reached when no map has the key, for example "foo" or a suffix passed with its dot.
        return DEFAULT_MIME_TYPE;
    }
    
    /**
     * Lower-cases a non-null suffix and tests it against the audio keys only; null gives false.
     * "MP3" and "midi" give true, but "mid" and "wmv" give false because they exist only in the
     * other map.
     */
    public static boolean isAudioSuffix(String suffix) {
        if (suffix != null) {
            suffix = suffix.toLowerCase();
            if (audioTypes.containsKey(suffix)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same pattern for the document keys. "DOCX" gives true, while "mht" and "xlt" give false
     * because they exist only in the other map. The stored type plays no part, so "et" gives true
     * although its value is the placeholder.
     */
    public static boolean isDocumentSuffix(String suffix) {
        if (suffix != null) {
            suffix = suffix.toLowerCase();
            if (documentTypes.containsKey(suffix)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tests a MIME type string, not a suffix, and compares it only with document-map values after
     * lower-casing; null gives false. "TEXT/HTML" gives true. "image/png" gives false even though
     * getMimeType can return it, because image, video, audio and other values are never checked.
     */
    public static boolean isKnownMimeType(String type) {
        if(type != null) {
            type = type.toLowerCase();
            // The placeholder is itself a document-map value, so it is rejected here in any letter
            // case. For example "unknown_mime_type" returns false at this point.
            if (UNKNOWN_TYPE.toLowerCase().equals(type)) {
                return false;
            }
            // containsValue scans every entry of the document map, so the cost grows with the
            // map's size rather than being a single hash lookup.
            if (documentTypes.containsValue(type)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True only if the lower-cased suffix is a key in imageTypes, so "jpeg" and "jpg" both
     * return true. Null gives false.
     */
    public static boolean isImageSuffix(String suffix) {
        if (suffix != null) {
            suffix = suffix.toLowerCase();
            // "tif" gives false here even though getMimeType("tif") returns image/tiff, because
            // that suffix is only a key in the other map.
            if (imageTypes.containsKey(suffix)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Tests only the video keys after lower-casing; null gives false. "MP4" gives true, and "flv"
     * gives true although its type is the placeholder. "wmv", "qt" and "rmvb" give false because
     * they live in the other or audio map.
     */
    public static boolean isVideoSuffix(String suffix) {
    	if (suffix != null) {
            suffix = suffix.toLowerCase();
            if (videoTypes.containsKey(suffix)) {
                return true;
            }
        }
        return false;
    }
}
