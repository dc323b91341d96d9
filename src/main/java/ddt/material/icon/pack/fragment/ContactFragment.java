/*
 * Contact screen: a message field whose text a floating action button sends as an email through a
 * chooser, plus four link views that open configured web addresses. onViewCreated wires all five
 * to onClick, which logs an analytics event and then builds the matching intent. URL opening goes
 * through openUrl, which logs failures instead of crashing. The button belongs to the activity's
 * layout and is revealed 500 ms after the view is created. The message is cleared on creation and
 * again on every resume.
 */
package ddt.material.icon.pack.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import ddt.material.icon.pack.Analytics;
import ddt.material.icon.pack.Analytics.TrackerName;
import ddt.material.icon.pack.MainActivity;
import ddt.material.icon.pack.R;

public final class ContactFragment extends Fragment implements View.OnClickListener {
    FloatingActionButton fab;
    EditText messageField;
    private Handler handler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).actionBar.setTitle(getString(R.string.drawer_social));
        // Looked up in the activity rather than in this fragment's view, so the activity layout
        // must contain fab_contact.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_contact);
        fab.setOnClickListener(this);
        messageField = (EditText) view.findViewById(R.id.editText);
        messageField.setText("");
        view.findViewById(R.id.web_chrome).setOnClickListener(this);	
		view.findViewById(R.id.social_gplus).setOnClickListener(this);
		view.findViewById(R.id.social_twitter).setOnClickListener(this);
		view.findViewById(R.id.web_blog).setOnClickListener(this);
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                ContactFragment.this.fab.show();
            }
        }, 500);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Logs a UI Open event labelled contact each time the fragment starts.
        Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("contact").build());
    }

    @Override
    public final void onResume() {
        super.onResume();
        messageField.setText("");
    }

	@Override
	public final void onClick(View view) {
        // Each branch logs a UX Button event with its own label before acting; any other id does
        // nothing.
        switch (view.getId()) {
			case R.id.fab_contact:
                Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("contact_email").build());
                String message = messageField.getText().toString();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The recipient comes from app_email and the subject is the fixed prefix plus
                // app_name. The body is the typed message, which may be empty.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.app_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Theme Support for " + getActivity().getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, message);
                getActivity().startActivity(Intent.createChooser(intent, "Send eMail.."));
                break;
			case R.id.web_chrome:
                Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_website").build());
				openUrl(getString(R.string.app_website));
				break;
			case R.id.web_blog:
                Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_blog").build());
				openUrl(getString(R.string.app_blog));
				break;	
			case R.id.social_gplus:	
                Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_gplus").build());
				openUrl(getString(R.string.app_gplus));
				break;
			case R.id.social_twitter:
                Analytics.getInstance().getTracker(TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("visit_twitter").build());
				openUrl(getString(R.string.app_twitter));
				break;
			default:
				break;
		}
	}
	
	/**
	 * Launch intent to view the given URL
	 */
	private void openUrl(String url) {
		// RuntimeException includes ActivityNotFoundException, thrown when nothing can view the
		// URL. The error is printed and reported to Crashlytics, and the tap has no other effect.
		try {
			this.startActivity(new Intent(android.content.Intent.ACTION_VIEW)
					.setData(Uri.parse(url)));
		} catch (RuntimeException e) {
			e.printStackTrace();
			Crashlytics.getInstance().core.logException(e);
		}
	}

    @Override
    public final Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Entering returns null, so no custom animator is supplied; leaving slides out with
        // fragment_slide_left_exit.
        if (enter) {
            return null;
        }
        return AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_slide_left_exit);
    }
}
