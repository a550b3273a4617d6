/*
 * Robolectric tests of the materials centre inside Main. setUp logs in, opens Main and taps
 * radio1, and list and row then read the current ViewPager page. Searches go through the et
 * field's search action, tabs through TabLayout, and results are compared as shown texts against
 * the three seeded post texts. Download and share tests count finished files in
 * MaterialAdapter.downloadDir, ignoring .part files. They poll with waitFor because the downloads
 * run on their own threads.
 */
package com.selnovia.jiupifapt.wallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.OnBackend;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.ui.ImagePagerActivity;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter2.MaterialAdapter;
import com.selnovia.jiupifapt.ui.fragment.MaterialCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse and search the materials centre, share a material (copy, download, share, view). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MaterialTest extends OnBackend {
    /**
     * Contents of the three seeded posts as the rows show them; rows and results are identified by
     * these strings.
     */
    static final String WULIANGYE = "新到五粮液52度，整箱批发价更优惠，欢迎进货！";
    static final String BEER = "啤酒节来啦：青岛啤酒买十送一，快转发给你的顾客。";
    static final String WATER = "矿泉水新品上架视频介绍。";

    Main main;

    @Before
    public void setUp() throws Exception {
        Screens.login();
        main = Screens.open(Main.class, new Intent());
        main.findViewById(R.id.radio1).performClick();
        Screens.settle();
    }

    /** The post list of the tab shown. */
    ListView list() {
        ViewPager pager = main.findViewById(R.id.vp);
        MaterialCenterFragment.MaterialPagerAdapter adapter = (MaterialCenterFragment.MaterialPagerAdapter) pager.getAdapter();
        // The list belongs to the fragment of the current page, so this follows whichever tab is
        // shown.
        return adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.plv);
    }

    /** The row showing the post with that text. */
    View row(String content) {
        return Screens.row(list(), content);
    }

    /** The files saved in dir (a download in progress is a .part file). */
    static int saved(File dir) {
        int n = 0;
        // A missing folder counts as empty, so the first download of a run starts from 0.
        for (String name : dir.exists() ? dir.list() : new String[0])
            n += name.endsWith(".part") ? 0 : 1;
        return n;
    }

    /** Settles until the downloads have reached the disk (they run on their own threads). */
    static void waitFor(File dir, int files) {
        // Up to 50 settles, stopping early once enough finished files exist; the last settle lets
        // the app react after the final write, such as the toast checked next.
        for (int i = 0; i < 50 && saved(dir) < files; i++)
            Screens.settle();
        Screens.settle();
    }

    void search(String key) {
        EditText et = main.findViewById(R.id.et);
        et.setText(key);
        // The search runs from the editor action, as the keyboard's search key sends it.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.settle();
    }

    @Test
    public void browsesTheTagsAndSearchesPosts() {
        TabLayout tabs = main.findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals("[全部, 新品推荐, 促销海报]", titles.toString());
        List<String> shown = Screens.texts(list());
        assertTrue(shown.toString(), shown.contains(WULIANGYE) && shown.contains(BEER) && shown.contains(WATER));

        // Selecting tab 2 must narrow the list to BEER alone.
        tabs.getTabAt(2).select();
        Screens.settle();
        shown = Screens.texts(list());
        assertTrue(shown.toString(), shown.contains(BEER));
        assertFalse(shown.toString(), shown.contains(WULIANGYE) || shown.contains(WATER));

        tabs.getTabAt(1).select();
        Screens.settle();
        search("五粮液");
        shown = Screens.texts(list());
        assertTrue(shown.toString(), shown.contains(WULIANGYE));
        assertFalse(shown.toString(), shown.contains(WATER) || shown.contains(BEER));
    }

    @Test
    public void clearingASearchShowsAllPostsAgain() {
        search("五粮液");
        // An empty key must bring back the unfiltered list.
        search("");
        List<String> shown = Screens.texts(list());
        assertTrue(shown.toString(), shown.contains(WULIANGYE) && shown.contains(BEER) && shown.contains(WATER));
    }

    @Test
    public void aTabGetsTheAnswerToItsOwnRequest() {
        TabLayout tabs = main.findViewById(R.id.tab);
        // Selecting tab 2 and then tab 1 without settling leaves both requests open; each page
        // must end with its own answer, so tab 2's page has BEER and the current page does not.
        tabs.getTabAt(2).select();
        tabs.getTabAt(1).select();      // before the answer for tab 2 has come
        Screens.settle();
        ViewPager pager = main.findViewById(R.id.vp);
        List<String> second = Screens.texts(((MaterialCenterFragment.MaterialPagerAdapter) pager.getAdapter()).getItem(2).getView());
        assertTrue(second.toString(), second.contains(BEER));
        List<String> first = Screens.texts(list());
        assertTrue(first.toString(), first.contains(WULIANGYE) && !first.contains(BEER));
    }

    @Test
    public void searchingBeforeTheTagsHaveComeChangesNothing() {
        // With no tags loaded, a search must not throw and adds no tabs.
        AppConfig.getInstance().setBaseUrl("http://127.0.0.1:1/");   // no network: the tags never come
        Main offline = Screens.open(Main.class, new Intent());
        offline.findViewById(R.id.radio1).performClick();
        Screens.settle();
        EditText et = offline.findViewById(R.id.et);
        et.setText("五粮液");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, ((TabLayout) offline.findViewById(R.id.tab)).getTabCount());
    }

    @Test
    public void aTagWithMoreThanAPageOffersTheRest() {
        // Twelve copies of post 2 give BEER's tag 13 posts; the first page holds 10, so the footer
        // offers the rest, and one click brings the count to 13.
        Element beer = backend.getStore().find("materials", "item", "id", "2");
        for (int i = 0; i < 12; i++) {
            Element post = (Element) beer.cloneNode(true);
            // Fresh ids keep the copies apart in the store.
            post.setAttribute("id", backend.getStore().newId());
            post.getElementsByTagName("content").item(0).setTextContent("促销" + i);
            beer.getParentNode().appendChild(post);
        }
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(2).select();
        Screens.settle();
        HeaderViewListAdapter posts = (HeaderViewListAdapter) list().getAdapter();
        assertEquals(10, posts.getWrappedAdapter().getCount());
        View more = posts.getView(posts.getCount() - 1, null, list());
        assertEquals("查看更多", ((TextView) more).getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Screens.settle();
        assertEquals(13, posts.getWrappedAdapter().getCount());
    }

    @Test
    public void aLongPostShownInARowExpandedForAnotherStartsCollapsed() {
        // Seven added lines push both posts past the 6-line collapsed limit asserted below.
        String lines = "\n1\n2\n3\n4\n5\n6\n7";
        for (String id : new String[]{"1", "2"}) {
            Node content = backend.getStore().find("materials", "item", "id", id).getElementsByTagName("content").item(0);
            content.setTextContent(content.getTextContent() + lines);
        }
        // Expanding the first post and then showing the second must not carry the expanded state
        // over; the beer post still shows the expand label and maxLines 6.
        search("五粮液");
        row(WULIANGYE + lines).findViewById(R.id.tv_open).performClick();
        search("啤酒");
        View row = row(BEER + lines);
        assertEquals("全文", ((TextView) row.findViewById(R.id.tv_open)).getText().toString());
        assertEquals(6, ((TextView) row.findViewById(R.id.tv_content)).getMaxLines());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        search("红酒");
        List<String> shown = Screens.texts(list());
        assertTrue(shown.toString(), shown.contains("目前暂无素材信息"));
        assertFalse(shown.toString(), shown.contains(WULIANGYE));
    }

    @Test
    public void copiesDownloadsSharesAndViewsAPost() throws Exception {
        View post = row(WULIANGYE);
        post.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(WULIANGYE, clip.getText().toString());

        File dir = new File(MaterialAdapter.downloadDir);
        int before = saved(dir);
        post.findViewById(R.id.tv_download).performClick();
        // WULIANGYE's post has two pictures, so the download adds two finished files.
        waitFor(dir, before + 2);
        assertEquals("下载完成，已保存至download/", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2, saved(dir));

        ((GridView) post.findViewById(R.id.gv)).performItemClick(null, 1, 1);
        // Clicking grid position 1 opens the pager with both URLs, and it shows 2 and /2 for the
        // second of two pictures.
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getStringArrayListExtra("image_urls").size());
        List<String> viewer = Screens.screenTexts(Screens.open(ImagePagerActivity.class, pager));
        assertTrue(viewer.toString(), viewer.contains("2") && viewer.contains("/2"));
        ((GridView) row(WATER).findViewById(R.id.gv)).performItemClick(null, 0, 0);
        // WATER's post holds a video; tapping it starts an ACTION_VIEW for the backend's mp4 on
        // the test port.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://127.0.0.1:" + backend.getPort() + "/images/m4.mp4", video.getDataString());

        // Installing a package under this name makes the app find WeChat; without it, sharing is
        // refused, as sharingNeedsWeChat checks.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        row(BEER).findViewById(R.id.tv_share).performClick();
        // Sharing BEER first saves its one picture, m3.png, which adds one more file.
        waitFor(dir, before + 3);
        assertTrue(new File(MaterialAdapter.downloadDir, "m3.png").length() > 0);
        // The weixin_share button copies the text, shows the paste hint and then the success
        // toast; showedToast finds the earlier toast, and getTextOfLatestToast the last.
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_share).performClick();
        Screens.settle();
        assertTrue(ShadowToast.showedToast("请手动粘贴文字"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BEER, clip.getText().toString());
    }

    @Test
    public void aPostWithSeveralPicturesIsSavedForSharingFromTheAlbum() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(wechat);
        File dir = new File(MaterialAdapter.downloadDir);
        int before = saved(dir);
        row(WULIANGYE).findViewById(R.id.tv_share).performClick();
        // With two pictures, both are saved and the dialog tells the user to share from the album.
        waitFor(dir, before + 2);
        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("图片正在保存到相册，请打开微信，从相册选择图片分享。"));
        assertEquals(before + 2, saved(dir));
    }

    @Test
    public void sharingNeedsWeChat() {
        // Without the package the app refuses at once with a toast.
        row(BEER).findViewById(R.id.tv_share).performClick();
        assertEquals("未安装微信，无法分享", ShadowToast.getTextOfLatestToast());
    }
}
