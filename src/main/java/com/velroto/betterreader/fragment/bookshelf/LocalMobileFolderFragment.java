/*
 * Browses the device file system as a list, starting at the root, so the user can open folders, go
 * up, tick files and import the ticked EPUB books into the bookshelf. Tick state lives in the
 * adapter's static isSelected map, keyed by list position, and the same positions index the
 * adapter's fileList. After each tap or bulk action the fragment reports "Have_Select" or
 * "No_Select" to the host activity, which must implement LocalMobileBottomBtnClickListener. Import
 * reads each ticked file's EPUB package for its unique id, skips books already on the shelf, adds
 * new ones to BookshelfFragment, saves a database row through the host LocalFolderActivity's DAO,
 * and then clears every tick.
 */
package com.velroto.betterreader.fragment.bookshelf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.LocalFolderActivity;
import com.velroto.betterreader.adapter.LocalMobileFolderAdapter;
import com.velroto.betterreader.engine.BookshelfGrouping;
import com.velroto.betterreader.entity.BookInfo;
import com.velroto.betterreader.holder.LocalMobileFolderHolder;
import com.velroto.betterreader.sqlite.BooksInBookshelf;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.readium.sdk.android.launcher.util.EpubBookInfo;

public class LocalMobileFolderFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    ListView List_View;
    EditText Txt_Path;
    ImageView But_Up;
    File[] currentFiles;
    File currentParent;
    TextView textHint;
    LocalMobileFolderAdapter localAdpter;
    /**
     * Host activity, set in onAttach; it receives the selection state string after every change.
     */
    private LocalMobileBottomBtnClickListener mBottomClickListener;

    /**
     * Implemented by the host; the argument is only ever "Have_Select" or "No_Select" in this
     * fragment.
     */
    public interface LocalMobileBottomBtnClickListener {
        public void OnLocalMobileBottomBtnClickListener(String Select);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_local_mobilefolder, null);

        // initilize elements in our activity;
        List_View = (ListView) view.findViewById(R.id.List_View);
        textHint = (TextView) view.findViewById(R.id.tv_curernt_folder_path);
        But_Up = (ImageView) view.findViewById(R.id.btn_top_folder);
        Txt_Path = (EditText) view.findViewById(R.id.et_curernt_folder_path);
        localAdpter = new LocalMobileFolderAdapter(getActivity());
        List_View.setAdapter(localAdpter);
        // The fragment handles both list taps and the up button itself.
        List_View.setOnItemClickListener(this);
        But_Up.setOnClickListener(this);
        // scan files at /
        localAdpter.scanFiles("/");

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the callback interface, the cast fails and the
            // fragment refuses to attach with a new ClassCastException.
            mBottomClickListener = (LocalMobileBottomBtnClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnGridViewSelectedListener");
        } 
    }

    @Override
    public void onClick(View v) {
        // Only the up button is handled here; other clicks fall through.
        switch (v.getId()) {
        case R.id.btn_top_folder:
            onClickOneTopLevel(v);
            break;

        default:
            break;
        }
    }

    /**
     * go up into the parent folder
     * 
     * @param v
     */
    private void onClickOneTopLevel(View v) {
        // The current path is read from the adapter, not from the text box, so going up works even
        // if the box was edited. At "/" nothing happens; from "/sdcard/Books" it scans "/sdcard",
        // and from "/sdcard" getParent gives "/".
        LocalMobileFolderAdapter ad = (LocalMobileFolderAdapter) List_View.getAdapter();
        if (!ad.currPath.equals("/")) {
            File f = new File(ad.currPath);
            Txt_Path.setText(f.getParent());
            ad.scanFiles(f.getParent());
        }
    }

    // when item select
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Shows the tapped position as a short toast.
        Toast.makeText(BaseApplication.getContext(), String.valueOf(position), Toast.LENGTH_SHORT).show();

        LocalMobileFolderAdapter da = (LocalMobileFolderAdapter) List_View.getAdapter();
        // Position indexes fileList directly, so the list must have no header rows.
        File f = da.fileList.get(position);
        // A folder tap navigates into it; a file tap flips the row's checkbox, found through the
        // holder kept in the row view's tag, and stores the new state under the same position.
        if (f.isDirectory()) {
            Txt_Path.setText(f.getPath());
            da.scanFiles(f.getPath());
        }
        else {
            LocalMobileFolderHolder holder = (LocalMobileFolderHolder) view.getTag();
            holder.ck_local_bookSelected.toggle();
            LocalMobileFolderAdapter.isSelected.put(position, holder.ck_local_bookSelected.isChecked());
        }
        // Counts ticked entries over keys 0 to size-1; for example, two ticked files give 2 and
        // the host hears "Have_Select".
        int selectCount = 0;
        for (int i = 0; i < LocalMobileFolderAdapter.isSelected.size(); i++) {
            boolean bb = LocalMobileFolderAdapter.isSelected.get(i);
            if (bb == true)
                selectCount++;
        }
        if (selectCount == 0) {
            mBottomClickListener.OnLocalMobileBottomBtnClickListener("No_Select");
        } else
            mBottomClickListener.OnLocalMobileBottomBtnClickListener("Have_Select");

    }

    /**
     * 全选
     */
    public void selectAll() {
        // Marks every position, folders included, as ticked, redraws the rows, and reports
        // "Have_Select" without counting.
        for (int i = 0; i < LocalMobileFolderAdapter.isSelected.size(); i++) {
            LocalMobileFolderAdapter.isSelected.put(i, true);
        }
        localAdpter.notifyDataSetChanged();
        mBottomClickListener.OnLocalMobileBottomBtnClickListener("Have_Select");
    }

    /**
     * 删除
     */
    public void delete() {
        localAdpter.delete();
    }

    /**
     * 导入到书架
     */
    public void loadBookToBookshelf() {
        // Index i in isSelected matches entry i in fileList, so the ticked positions give the
        // files to import.
        for (int i = 0; i < LocalMobileFolderAdapter.isSelected.size(); i++) {
            boolean isSelected = LocalMobileFolderAdapter.isSelected.get(i);
            if (isSelected == true) {
                File curfile = localAdpter.fileList.get(i);
                String bookPath = curfile.getAbsolutePath();
                String bookTitle = curfile.getName();
                // The title is cut at the last dot, so "novel.epub" gives "novel". A name without
                // a dot (a folder ticked by select all) is kept whole.
                int end = bookTitle.lastIndexOf(".");
                String bookName = end < 0 ? bookTitle : bookTitle.substring(0, end);// bookName不带扩展名
                org.readium.sdk.android.Package pcg;
                String bookuid;
                try {
                    // The package's URL-safe unique id becomes the book's guid and is the key for
                    // the duplicate check below.
                    pcg = EpubBookInfo.GetEBookPackage(bookPath);
                    bookuid = pcg.getUrlSafeUniqueID();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(BaseApplication.getContext(), "电子书  " + bookName + "  不符合格式规范，导入失败！", Toast.LENGTH_SHORT).show();
                    // Only a file that cannot be opened as an EPUB fails; the other selections
                    // are still imported.
                    continue;
                }
                // A book whose uid is already in BookshelfFragment.bookLists only gets a toast;
                // nothing is added or saved for it.
                boolean BookExist = BookshelfGrouping.IsBookInList(bookuid, BookshelfFragment.bookLists);
                if (BookExist) {
                    Toast.makeText(BaseApplication.getContext(), "亲, " + bookName + "  已经存在书架中！", Toast.LENGTH_SHORT).show();
                } else {
                    BookInfo newbook = new BookInfo();
                    // Date and time are separated by four spaces in the stored string.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
                    String date = sDateFormat.format(new Date());

                    newbook.setLocalPath(bookPath);
                    newbook.setTitle(bookName);
                    newbook.setDate(date);
                    newbook.setLocalBook(true);
                    newbook.setFolder(false);
                    newbook.setParentId("0");
                    newbook.setGuid(bookuid);
                    // The book joins the in-memory shelf before the database save; a SQLException
                    // from the save is only printed, so the shelf entry stays either way.
                    BookshelfFragment.AddOneLocalbook(newbook);

                    // The database row stores its flags as strings: "1" for a local file and item
                    // type, "0" for status, read count and parent.
                    BooksInBookshelf bb = new BooksInBookshelf();
                    bb.setBookAuthor(pcg.getAuthors());
                    bb.setBookcaseNo("");
                    bb.setBookCategory("");
                    bb.setBookCover("");
                    bb.setBookDesc("");
                    bb.setBookFileName(bookTitle);
                    bb.setBookFilePath(bookPath);
                    bb.setBookGUID(bookuid);
                    bb.setBookLanguage(pcg.getLanguage());
                    bb.getBookPublisher();
                    bb.setBookRights(pcg.getCopyrightOwner());
                    bb.setBookStatus("0");
                    bb.setBookSubject("");
                    bb.setBookTitle(bookName);
                    bb.setFirstReadTime("");
                    bb.setIsLocalFile("1");
                    bb.setItemType("1");
                    bb.setLastReadPageUrl("");
                    bb.setLastReadTime("");
                    bb.setParentNo("0");
                    bb.setReadCount("0");
                    bb.setRemoveTime("");
                    bb.setUserID(GlobalValues.UserName);

                    try {
                        // The host must be a LocalFolderActivity, since its sqliteBookDao does the
                        // save.
                        LocalFolderActivity lfActivity = (LocalFolderActivity) getActivity();
                        lfActivity.sqliteBookDao.save(bb);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs after the loop however many books were imported, skipped or failed.
        OnFinishLoadBook();
    }

    /**
     * 完成导入后设置相关状态
     */
    public void OnFinishLoadBook() {
        // Clears every selection and then always reports "No_Select".
        for (int i = 0; i < LocalMobileFolderAdapter.isSelected.size(); i++) {
            LocalMobileFolderAdapter.isSelected.put(i, false);
            localAdpter.notifyDataSetChanged();
        }
        mBottomClickListener.OnLocalMobileBottomBtnClickListener("No_Select");
    }

}
