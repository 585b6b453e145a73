/*
 * An empty platform Fragment subclass with no behaviour of its own.
 */
package com.evvolin.vidlibrary.Fragment;

import android.app.Fragment;

public class VideoFragment extends Fragment {
}
