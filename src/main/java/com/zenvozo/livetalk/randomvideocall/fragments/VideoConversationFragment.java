/*
 * Declares nothing beyond the platform Fragment it extends.
 */
package com.zenvozo.livetalk.randomvideocall.fragments;

import android.app.Fragment;

public class VideoConversationFragment extends Fragment {
}
