/*
 * Concrete comment fragment whose behavior all comes unchanged from its base class.
 */
package com.lantarix.car.news;

import platform.app.news.AbstractCommentFragment;

public class CommentFragment extends AbstractCommentFragment {
}
