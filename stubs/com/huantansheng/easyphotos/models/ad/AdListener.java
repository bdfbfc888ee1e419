// Stand-in for EasyPhotos (com.huantansheng.easyphotos.models.ad.AdListener): the listener told when
// the album screen's ad views have loaded. The stand-in album shows no ads, so it is never called.
package com.huantansheng.easyphotos.models.ad;

public interface AdListener {
}
