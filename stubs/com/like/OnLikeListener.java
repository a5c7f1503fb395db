// Stand-in for the Like Button library's com.like.OnLikeListener: told when a LikeButton is liked or unliked
// by a click (the library is not served by the registries).
package com.like;

/**
 * Receives the state a click gave a LikeButton.
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
