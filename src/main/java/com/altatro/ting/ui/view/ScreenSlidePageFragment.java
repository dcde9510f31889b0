package com.altatro.ting.ui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altatro.ting.LayoutRes;
import com.altatro.ting.ViewIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.ui.TabManagerActivity;

/**
 * A pager page that shows one article's large image.
 */
public class ScreenSlidePageFragment extends Fragment 
{
    /**
     * The fragment argument holding the page number.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment argument holding the article's uuid, so a page the framework recreates finds
     * its article again.
     */
    public static final String ARG_ARTICLE = "article";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int pageIndex;
    public MediaArticle article;
    /**
     * The page number and the article's uuid go into the arguments bundle. The article is set
     * directly on this instance.
     */
    public static ScreenSlidePageFragment newInstance(int pageNumber,MediaArticle article) {
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        fragment.article=article;
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putString(ARG_ARTICLE, article.uuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment came from newInstance.
        this.pageIndex = getArguments().getInt(ARG_PAGE);        
        // The framework recreates a page through the empty constructor, without the article.
        if (article == null) {
            article = ProviderDao.getArticle(getActivity().getContentResolver(), getArguments().getString(ARG_ARTICLE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Inflated without a parent, so the root's layout params from XML are not applied against
        // a container.
        ViewGroup rootView = (ViewGroup)inflater.inflate(LayoutRes.screenSlidePage,null);
        // Any load failure, including a null article, is printed, and the page is still returned
        // without an image.
        try {
			loadImage( article, rootView);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        return rootView;
    }
    

    /**
     * Returns the page number represented by this fragment object.
     */
    private int getPageIndex() {
        return pageIndex;
    }
    private static void loadImage(MediaArticle article, View rootView) {
	    // The content container is made visible before the image request starts.
	    rootView.findViewById(ViewIds.pageContent).setVisibility(View.VISIBLE);
	    ImageView imageView = ((ImageView)rootView.findViewById(ViewIds.pageImage));
	    TabManagerActivity.getImageLoader().displayImage(article.bigimg_url, imageView);
    }
}
