/*
 * Ties the photos module to its data. Frame configuration is fetched through a repository keyed by
 * this manager's source id. Photos already taken are rebuilt by scanning the gallery folder and
 * parsing each file name.
 */
package fr.zenberel.modules.photos.core;

import android.content.Context;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StorageUtil;
import fr.zenberel.modules.photos.core.model.Photo;
import fr.zenberel.modules.photos.core.model.PhotoFrame;
import fr.zenberel.modules.photos.core.rest.PhotosRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosManager extends AbstractManager {

  private PhotosRepository repository = new PhotosRepository();

  /**
   * The strategy and callback go straight to the repository, and getSourceId() is read at call
   * time, so the source id must be set first.
   */
  public void getConfiguration(int strategy, ApiCache.Callback<List<PhotoFrame>> callback) {
    repository.getConfiguration(getSourceId(), strategy, callback);
  }

  public ArrayList<Photo> retrievePhotos(Context ctx){
    ArrayList<Photo> photos = new ArrayList<>();
    File dir = StorageUtil.galleryFolder();
    File[] files = dir.listFiles();
    // listFiles() returns null when the folder is missing or can't be read; an empty list is
    // returned then.
    if(files == null){
      return photos;
    }
    for(File file : files){
      String name = file.getName();
      Logger.debug("photo manager " + name);
      // Expected file name: <package>_<id>_<lat>_<lng>_<suffix>
      String[] parts = name.split("_");
      // Only five-part names that start with this app's package are kept. Example: for package
      // pkg, pkg_12-34_45.9_6.8_x.jpg gives id 1234, lat 45.9 and lng 6.8. A non-numeric part
      // throws NumberFormatException and ends the scan.
      if(parts.length == 5 && parts[0].equals(ctx.getPackageName())){
        Logger.debug("photo manager add");
        long id = Long.valueOf(parts[1].replace("-",""));
        double lat = Double.valueOf(parts[2]);
        double lng = Double.valueOf(parts[3]);
        photos.add(new Photo(id, name, lat, lng, file));
      }
    }
    return photos;
  }
}
