// Stand-in for the school's book storage: builds each book's .epub (EPUB 3 with an NCX) and a plain
// cover PNG from its seed record in stubs/data/books.json, in memory.
package bookservice;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class BookFiles {
	static byte[] epub(JsonObject b) throws IOException {
		String title = esc(BookService.s(b, "bookTitle")), guid = esc(BookService.s(b, "bookGuid"));
		StringBuilder items = new StringBuilder(), refs = new StringBuilder(), points = new StringBuilder(), lis = new StringBuilder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// mimetype 必须是第一项且不压缩
			byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
			ZipEntry e = new ZipEntry("mimetype");
			CRC32 crc = new CRC32();
			crc.update(mime);
			e.setMethod(ZipEntry.STORED);
			e.setSize(mime.length);
			e.setCrc(crc.getValue());
			zip.putNextEntry(e);
			zip.write(mime);
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			int i = 0;
			for (com.google.gson.JsonElement c : b.getAsJsonArray("chapters")) {
				String t = esc(c.getAsString()), f = "chapter" + ++i + ".xhtml";
				items.append("<item id=\"c" + i + "\" href=\"" + f + "\" media-type=\"application/xhtml+xml\"/>");
				refs.append("<itemref idref=\"c" + i + "\"/>");
				points.append("<navPoint id=\"p" + i + "\" playOrder=\"" + i + "\"><navLabel><text>" + t + "</text></navLabel><content src=\"" + f + "\"/></navPoint>");
				lis.append("<li><a href=\"" + f + "\">" + t + "</a></li>");
				put(zip, "OEBPS/" + f, xhtml(t, "<h1>" + t + "</h1><p>《" + title + "》第 " + i + " 章。</p><p>" + esc(BookService.s(b, "bookDesc")) + "</p>"));
			}
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"bookid\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"bookid\">" + guid + "</dc:identifier>"
					+ "<dc:title>" + title + "</dc:title><dc:creator>" + esc(BookService.s(b, "bookAuthor")) + "</dc:creator>"
					+ "<dc:subject>" + esc(BookService.s(b, "bookSubject")) + "</dc:subject><dc:language>" + esc(BookService.s(b, "bookLanguage")) + "</dc:language>"
					+ "<dc:rights>" + esc(BookService.s(b, "bookRights")) + "</dc:rights><dc:publisher>" + esc(BookService.s(b, "bookPublisher")) + "</dc:publisher>"
					+ "<meta property=\"dcterms:modified\">" + BookService.s(b, "appendTime").replace(' ', 'T') + "Z</meta></metadata>"
					+ "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
					+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + items + "</manifest>"
					+ "<spine toc=\"ncx\">" + refs + "</spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
					+ "<head><meta name=\"dtb:uid\" content=\"" + guid + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>" + points + "</navMap></ncx>");
			put(zip, "OEBPS/nav.xhtml", xhtml("目录", "<nav epub:type=\"toc\" id=\"toc\"><h1>目录</h1><ol>" + lis + "</ol></nav>"));
		}
		return out.toByteArray();
	}

	static void put(ZipOutputStream zip, String name, String text) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	static String xhtml(String title, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE html>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
				+ "<head><meta charset=\"UTF-8\"/><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 120×160 的单色 PNG，颜色由文件名决定 */
	static byte[] png(String name) {
		int w = 120, h = 160, rgb = 0x404040 | name.hashCode() & 0x7f7f7f;
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
