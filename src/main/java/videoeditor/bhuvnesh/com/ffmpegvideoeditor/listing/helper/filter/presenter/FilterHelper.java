/*
 * Declares a single hook through which an implementer receives the loaded video model.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.helper.filter.presenter;

import videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model.VideoDataModel;

public interface FilterHelper {

    void setModel(VideoDataModel model);
}
