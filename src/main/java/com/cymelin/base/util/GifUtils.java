package com.cymelin.base.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * 
 * gif工具类
 */
public class GifUtils {
	/**
	 * 判断GIF数据流，是否有“GIF”图片文件标记
	 * 
	 * @param file
	 * 		要读取的文件
	 * @return
	 * 		<b>true</b>表示“GIF”文件流<br/><b>false</b>表示非GIF文件流
	 */
	public static boolean isGif(File file) {
		// Any failure opening or reading the file is printed and reported as false. The stream is
		// closed by the overload, since true is passed.
		boolean result = false;
		try {
			result = isGif(new BufferedInputStream(new FileInputStream(file)), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 判断GIF数据流，是否有“GIF”图片文件标记
	 * 
	 * @param url
	 * 		文件路径
	 * @return
	 * 		<b>true</b>表示“GIF”文件流 ，<b>false</b>表示非GIF文件流
	 */
	public static boolean isGif(String url) {
		boolean result = false;
		try {
			// A malformed URL string throws here and is reported as false like any other failure.
			result = isGif(new URL(url));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 判断GIF数据流，是否有“GIF”图片文件标记
	 * 
	 * @param url
	 * 		文件路径
	 * @return
	 *		<b>true</b>表示“GIF”文件流 ，<b>false</b>表示非GIF文件流
	 */
	public static boolean isGif(URL url) {
		boolean result = false;
		try {
			// The connection's stream is wrapped and then closed by the overload once the header
			// is checked.
			result = isGif(new BufferedInputStream(url.openConnection().getInputStream()), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 获取GIF图片的宽高
	 * 
	 * @param input
	 * 		图片输入流
	 * @param out
	 * 		存放输出图片宽高的数组(长度至少为2)
	 * @param isCloseStream
	 * 		读取完图片宽高后，是否关闭图片输入流
	 * @throws Exception
	 */
	public static void getGifImageW_H(BufferedInputStream input, int[] out, boolean isCloseStream) throws Exception {
		// This is checked before anything is read, so on this failure the stream is untouched and
		// still open.
		if (out == null || out.length < 2) {
			throw new Exception("存放图片宽高的数组out长度最小为2");
		}
		if (input != null) {
			// 6字节文件头 + 2字节宽 + 2字节高
			input.mark(10);
			// The mark limit of 10 covers the 6 header bytes plus 2 width and 2 height bytes, so
			// reset() can rewind to the start.
			byte header[] = new byte[6];
			try {
				// Width and height are little-endian 16-bit values, low byte first: bytes 0x40
				// 0x01 give 0x0140 = 320. At end of stream read() returns -1, which makes the
				// value negative.
				if (input.read(header) == header.length) {// 读取GIF文件头
					// 位宽
					int w = (input.read() | (input.read() << 8));
					// 位高
					int h = (input.read() | (input.read() << 8));
					// When either value is zero or negative, out is left as it was, so callers
					// should fill it with defaults first.
					if (w > 0 && h > 0) {//TODO 应该更严格地判断图片的合法性
						out[0] = w;
						out[1] = h;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Closing ends the stream for good. Resetting returns it to the mark so the caller can
			// decode from byte 0.
			try {
				if (isCloseStream) {
					input.close();
				} else {
					input.reset();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	
	/**
	 * 判断GIF数据流，是否有“GIF”图片流标致
	 * 
	 * @param buffer
	 * 		图片输入流
	 * @param isCloseStream
	 * 		读取完后是否关闭图片输入流
	 * @return
	 * 		<b>true</b>表示“GIF”文件流 ，<b>false</b>表示非GIF文件流
	 */
	public static boolean isGif(BufferedInputStream buffer, boolean isCloseStream) {
		// mark(6) is enough because exactly the 6 signature bytes are read before reset().
		boolean isGif = false;
		if (buffer != null) {
			buffer.mark(6);
			byte header[] = new byte[6];// 6个头标志的字节集合(GIF89a 或 GIF87a  存储GIF的时间的意义不大、现在很少使用所以时间标识对读取gif动画质量的判断没有一点意义。)
			int head = 0;
			try {
				head = buffer.read(header);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After a short read the unread header bytes stay 0 and cannot match "GIF". Only the
			// first three bytes decide, and the version suffix is never checked.
			if (head != -1) {
				String id = "";
				for (int i = 0; i < 6; i++) {
					id += (char) (header[i]);// 组合文件头标识
				}
				// Upper-casing means a lowercase "gif" signature is also accepted.
				id = id.toUpperCase();
				if (id.startsWith("GIF")) {
					isGif = true;
				}
			}
			// The stream is either closed or rewound, never left after the header.
			try {
				if (isCloseStream) {
					buffer.close();// 图片流读取完毕后是否关闭
				} else {
					buffer.reset();// 不关闭的话重置流
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isGif;
	}
	
	

	/*
	 * A GIF consists of:
	 * Header
		The Header identifies the data as a GIF (file signature), and also defines its version. It is important for making a distinction between GIF87a and GIF89a file formats. It has fixed length: 6 bytes.
	
	Logical Screen Descriptor
		Next 7 bytes form Logical Screen Descriptor. Right after the Header and Logical Screen Descriptor may appear a Global Color Table section:
	
	Global Color Table (optional)
		Contains an array of 3-bytes (RGB, 8 bits for each color) entries indexed by color. The size of Global Color Table (number of entries in it) is defined in the Logical Screen Descriptor. If present, this section is followed with the Main Loop of a GIF file repeated until the Trailer record is reached, at which point the GIF decoding process completes.
	2 Main Loop
	
	A Main Loop of GIF file consists of 3 (optional Thumbnail) blocks of consequent data: main graphics data sub-blocks, control sub-blocks and special purpose sub-blocks.
	
			Main Graphics Data
			Main Graphics Data block contains several consequent sub-blocks of one of the following types:
			Table Based Image Data
					Table Based Image Data consists of structure delimiters and the image data content. It can also contain optional Local Color Table. The following structure delimiters are defined:
	
				* Image Descriptor - indicates the start of Table Based Image Data, number of colors in Local Color Table and the size of screen area covered by an Image Data sub-block.
				* Interlaced Image Indicator - defines whether the image has interlacing applied to it.
				* Image Data compression - contains LZW minimum code size to be used to encode the image data, which is followed by the actual image data.
	
	Plain Text Extension
	Plain Text Extension define the area of frame that should be displayed as solid color with the specific size. The text placement on the block is not supported in the GIF format. The text to be displayed should be separated by blocks into strings of displayable length.
	GraphicRendering Block
	
	A Graphic Rendering is a block that contains graphical data to be displayed, depending on how the stream was decoded. Graphic Rendering block must contain 1 of the following elements:
	
	    Trailer
	    Table Based Image Data
	    Plain Text Extension
	
	Control Sub-Blocks
	Control sub-block defines how the display of next block(s) should be handled. Depending on display options of next block, the block can start its display when it gets into the field of vision and end this display when this display time expired.
	
	It is important to note that every block can appear in GIF file only once, except for the Graphic Rendering Block, which is always 1-5 times repeated.
	
	Special Purpose Sub-Blocks
	
	Application Extension or Comment Block specify that next block should be interpreted as a GIF extension (special purpose).
	
	    Application Extension specify custom abilities of next Graphic Rendering Block (prepared individually for each application).
	    Comment Extension includes any text, except for the control information. Nothing should be rendered by a GIF decoder.
	
	Basic Structure of a GIF89a (animated GIF) file
	Header 	 
	Identifies the data as GIF and defines its version. 
	Logical Screen Descriptor 	 
	Defines logical screen size, background color and if present Global Color Table. 
	Global Color Table (optional) 	 
	important It is not part of the main loop; it comes before it. 
		Table of any size (2 in the power of N+1,for N=0 to 7) with RGB color information.
	Main loop
	Main Graphics Data 
	Table Based Image Data 	 
	Any number of images; each image is preceded with a Graphics Control Extension (see below). 
		local color table)
		image data (LZW compressed).
	Plain Text Extension 	 
	An image in text form. The text is to be rendered by the decoder into rows and columns with current settings like colour, size, and so on.
	Any number of images; each image is preceded with a Graphics Control Extension. 
	Control Subblocks 	 
	Graphics Control Extension (relevant for the image or ASCII text following it) by the way, this is the sole mechanism for GIF animation since looping is netscape-specific and not officially sanctioned. 
		defines delay time
		defines what to do with the frame (e.g. leave it in place over the background)
		defines transparent color
		can be present multiple times
	Comment Extension : 
		free text info
		can be present multiple times
	Special Purpose Subblocks
	Application Extension 
	provide form netscape it is the instruction to loop infinitely
maybe other instructions for special purposes 	 
	Trailer 	 
	A single byte of value 0x3b that is the end of the GIF. 
	 */
}
