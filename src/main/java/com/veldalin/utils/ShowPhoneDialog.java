/*
 * Shows a cancelable dialog that assigns the image at path to the incoming-call display (positive
 * button) or the outgoing-call display (negative button). type 0 is a still image: ImageLoader
 * loads it, FileUtils saves the bitmap as a local file, and that file's path is stored in App.
 * type 1 is a GIF: its local path is computed with processFileName and stored both in App and in a
 * display-info record. In both cases a "com.dorvodex.phone" broadcast carries extra "type" 1 for
 * the incoming side or 0 for the outgoing side; any other type value does nothing.
 */
package com.veldalin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.database.orm.LaiPhoneDisplayInfo;
import com.dorvodex.database.orm.QuPhoneDisplayInfo;

import java.io.IOException;

import me.dorvodex.app.App;

public class ShowPhoneDialog {

    public static void showPhoneChioce(final Activity context, final String path, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择模式");
        builder.setMessage("  去电墙，在打电话时展示；来电墙，在接电话时展示。");
        builder.setPositiveButton("来电墙", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The ImageView is never added to a layout; it only serves as a target so the
                // listener receives the decoded bitmap.
                if (type == 0) {
                    ImageView imageView = new ImageView(context);
                    ImageLoader.getInstance().displayImage(path, imageView, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Shown when the image cannot be loaded, asking the user to pick an
                            // image that is already downloaded.
                            Toast.makeText(context, "请您选择已经下载完的图片", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // The file is saved before App is updated, so App only points at a
                            // written file; on IOException App is unchanged and a failure toast is
                            // shown instead of the broadcast.
                            try {
                                FileUtils.saveImageToFile(bitmap, path);
                                // This path matches the file just written, because both use
                                // processImageFileName on the same path.
                                App.setLaidianImagePath(FileUtils.processImageFileName(path));
                                App.setImageType("jpg");
                                Log.d("CUI", "lai:"+App.getLaidianImagePath());
                                // Extra type 1 marks the incoming-call side for receivers of this
                                // action.
                                Intent intent = new Intent("com.dorvodex.phone");
                                intent.putExtra("type", 1);
                                context.sendBroadcast(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "设置失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });

                } else if (type == 1) {
                    // No file is written or checked here; the stored path is where saveGifToFile
                    // puts a GIF of this name, so the GIF must already be saved there.
                    App.setLaidianImagePath(FileUtils.processFileName(path));
                    Intent intent = new Intent("com.dorvodex.phone");
                    App.setImageType("gif");
                    intent.putExtra("type", 1);
                    context.sendBroadcast(intent);
                    // The record gets the same processFileName path and the "gif" type as App, so
                    // both hold the same choice.
                    LaiPhoneDisplayInfo.clean();
                    LaiPhoneDisplayInfo laiPhoneDisplayInfo = new LaiPhoneDisplayInfo();
                    laiPhoneDisplayInfo.setImageUrl(FileUtils.processFileName(path));
                    laiPhoneDisplayInfo.setImagetype("gif");
                    LaiPhoneDisplayInfo.setLaiPhoneDisplayInfo(laiPhoneDisplayInfo);
                }
            }
        });
        // Mirrors the positive button for the outgoing side, using the qudian/qu setters in App,
        // QuPhoneDisplayInfo and broadcast extra type 0.
        builder.setNegativeButton("去电墙", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (type == 0) {
                    ImageView imageView = new ImageView(context);
                    ImageLoader.getInstance().displayImage(path, imageView, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Same message as the incoming branch when the image cannot be loaded.
                            Toast.makeText(context, "请您选择已经下载完的图片", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                FileUtils.saveImageToFile(bitmap, path);
                                App.setqudianImagePath(FileUtils.processImageFileName(path));
                                App.setquImageType("jpg");
                                Intent intent = new Intent("com.dorvodex.phone");
                                // Extra type 0 marks the outgoing-call side.
                                intent.putExtra("type", 0);
                                Log.d("CUI", "lai:"+App.getqudianImagePath());
                                context.sendBroadcast(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "设置失败", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });

                } else if (type == 1) {
                    // As in the incoming GIF branch, only the path is stored; no file is
                    // downloaded or checked.
                    App.setqudianImagePath(FileUtils.processFileName(path));
                    App.setquImageType("gif");
                    Intent intent = new Intent("com.dorvodex.phone");
                    intent.putExtra("type", 0);
                    context.sendBroadcast(intent);
                    QuPhoneDisplayInfo.clean();
                    QuPhoneDisplayInfo quPhoneDisplayInfo = new QuPhoneDisplayInfo();
                    quPhoneDisplayInfo.setImageUrl(FileUtils.processFileName(path));
                    quPhoneDisplayInfo.setImagetype("gif");
                    QuPhoneDisplayInfo.setQuPhoneDisplayInfo(quPhoneDisplayInfo);
                }
            }
        });
        // Dismissing the dialog without choosing a button leaves every stored setting unchanged.
        builder.setCancelable(true);

        builder.show();
    }
}
