// Stand-in for the Readium SDK's native core (libepub3 behind org.readium.sdk.android), written
// from the app's callers: the OPF package of an opened .epub, as epublib read it (metadata,
// manifest, spine, NCX table of contents), plus the files of the book for the local server.
package org.readium.sdk.android;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nl.siegmann.epublib.domain.Author;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Identifier;
import nl.siegmann.epublib.domain.Metadata;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.components.navigation.NavigationElement;
import org.readium.sdk.android.components.navigation.NavigationPoint;
import org.readium.sdk.android.components.navigation.NavigationTable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Package {
    private final Book mBook;
    private final Metadata mMetadata;
    private final String mBasePath;       // OPF 所在目录，如 "/OEBPS/"
    private final String mUniqueId;
    private final String mUrlSafeId;
    private final NavigationTable mToc;
    private String mRootUrl;

    Package(Book book) throws IOException {
        mBook = book;
        mMetadata = book.getMetadata();
        String opf = book.getOpfResource().getHref();
        mBasePath = "/" + opf.substring(0, opf.lastIndexOf('/') + 1);
        mUniqueId = readUniqueId();
        mUrlSafeId = mUniqueId.replaceAll("[^A-Za-z0-9._~-]", "_");  // 只留 URL 里无须编码的字符，路径解码后不变
        Resource ncx = book.getNcxResource();
        mToc = new NavigationTable("toc", "", ncx == null ? "" : ncx.getHref());
        addPoints(mToc, book.getTableOfContents().getTocReferences());
    }

    // epublib 不记 <package unique-identifier> 指的是哪个 dc:identifier，从 OPF 里找
    private String readUniqueId() throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document opf = factory.newDocumentBuilder().parse(new ByteArrayInputStream(mBook.getOpfResource().getData()));
            String uid = opf.getDocumentElement().getAttribute("unique-identifier");
            NodeList ids = opf.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "identifier");
            for (int i = 0; i < ids.getLength(); i++) {
                Element id = (Element) ids.item(i);
                if (id.getAttribute("id").equals(uid)) {
                    return id.getTextContent().trim();
                }
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        return Identifier.getBookIdIdentifier(mMetadata.getIdentifiers()).getValue();
    }

    private static void addPoints(NavigationElement parent, List<TOCReference> refs) {
        for (TOCReference ref : refs) {
            NavigationPoint point = new NavigationPoint(ref.getTitle(), ref.getCompleteHref());
            parent.getChildren().add(point);
            addPoints(point, ref.getChildren());
        }
    }

    public String getUrlSafeUniqueID() {
        return mUrlSafeId;
    }

    public String getPackageID() {
        return mUniqueId;
    }

    public String getFullTitle() {
        return mBook.getTitle();
    }

    public String getExpandedTitle() {
        return mBook.getTitle();
    }

    public String getAuthors() {
        List<String> names = new ArrayList<String>();
        for (Author author : mMetadata.getAuthors()) {
            names.add((author.getFirstname() + " " + author.getLastname()).trim());
        }
        return TextUtils.join(", ", names);
    }

    public String getLanguage() {
        return mMetadata.getLanguage();
    }

    public String getCopyrightOwner() {
        return TextUtils.join(", ", mMetadata.getRights());
    }

    public List<String> getSubjects() {
        return mMetadata.getSubjects();
    }

    public NavigationTable getTableOfContents() {
        return mToc;
    }

    public void setRootUrls(String rootUrl, String rootUrlByteRange) {
        mRootUrl = rootUrl;
    }

    public String getBasePath() {
        return mBasePath;
    }

    /** relativePath 相对于 OPF 所在目录 */
    public ManifestItem getManifestItem(String relativePath) {
        Resource r = mBook.getResources().getByHref(relativePath);
        if (r == null) {
            return null;
        }
        return new ManifestItem(r.getMediaType() == null ? null : r.getMediaType().getName());
    }

    public SpineItem getSpineItem(String idref) {
        for (SpineReference ref : mBook.getSpine().getSpineReferences()) {
            if (ref.getResourceId().equals(idref)) {
                return new SpineItem(ref.getResource().getHref());
            }
        }
        return null;
    }

    /** 书中一个文件的内容（路径相对于 OPF 所在目录），没有则 null */
    public byte[] getContent(String relativePath) throws IOException {
        Resource r = mBook.getResources().getByHref(relativePath);
        return r == null ? null : r.getData();
    }

    boolean isFixedLayout() {
        // Only the book-wide rendition:layout value is read here, whereas Readium also honours a
        // rendition:layout property set on a single spine itemref.
        return "pre-paginated".equals(mMetadata.getOtherProperties().get(new QName("rendition:layout")));
    }

    /** 交给阅读页 openBook 的书：根地址与书脊 */
    public JSONObject toJSON() throws JSONException {
        // Only rootUrl, title, rendition_layout and each spine item's idref, href and media_type
        // are written, whereas Readium's own toJSON also carries settings such as spread and
        // orientation and further per-item properties.
        JSONArray items = new JSONArray();
        for (SpineReference ref : mBook.getSpine().getSpineReferences()) {
            Resource r = ref.getResource();
            items.put(new JSONObject().put("idref", ref.getResourceId()).put("href", r.getHref())
                    .put("media_type", r.getMediaType() == null ? null : r.getMediaType().getName()));
        }
        JSONObject json = new JSONObject();
        json.put("rootUrl", mRootUrl + mBasePath.substring(1));
        json.put("title", getFullTitle());
        json.put("rendition_layout", isFixedLayout() ? "pre-paginated" : "reflowable");
        json.put("spine", new JSONObject().put("items", items));
        return json;
    }
}
