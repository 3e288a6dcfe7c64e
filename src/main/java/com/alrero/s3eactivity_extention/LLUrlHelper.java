/*
 * Decides whether an http or https link can be opened and opens it, preferring an app-specific
 * handler over a generic view intent. Both canOpenURI and openURI walk processors in order, and
 * the first processor that claims the URI wins. Otherwise a plain ACTION_VIEW intent is used.
 * openURI does not check the scheme again, so canOpenURI is the gate callers pass first. The
 * single processor sends Instagram hosts to the Instagram app package.
 */
package com.alrero.s3eactivity_extention;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class LLUrlHelper {


    private static LLUrlHelper _instance = null;

    /**
     * Created on the first call and reused after that.
     */
    static LLUrlHelper getInstance(){
        if (_instance==null){
            _instance = new LLUrlHelper();
        }
        return _instance;
    }

        private IURIProcessor[] processors = new IURIProcessor[] {
                new InstagramURIProcessor()
        };

        boolean canOpenURI(Uri uri, Context ctx)
        {
            String uriScheme = uri.getScheme();
            // This is an exact string match, so a scheme such as "HTTP" is rejected here.
            if( "http".equals(uriScheme) || "https".equals(uriScheme) )
            {
                Intent defaultIntent = new Intent(Intent.ACTION_VIEW,uri);
                for (int i=0; i< processors.length;i++)
                {
                    // When a processor matches, the method returns true without checking whether
                    // the default intent resolves.
                    if (processors[i].canProcessUri(uri,ctx))
                        return true;
                }

                // The fallback asks whether any activity would accept the plain view intent.
                return canStartIntent(ctx, defaultIntent);
            }
            return false;
        }

        void openURI(Uri uri, Context ctx){
            Intent defaultIntent = new Intent(Intent.ACTION_VIEW,uri);
            for (int i=0; i< processors.length;i++){
                if (processors[i].canProcessUri(uri,ctx)){
                    processors[i].processUri(uri,ctx);
                    return;
                }
            }

            // If nothing resolves this intent, startActivity throws ActivityNotFoundException.
            ctx.startActivity(defaultIntent);
        }


    private static boolean canStartIntent(Context ctx, Intent intent){
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit startActivity can launch, so an empty list means the intent
        // cannot start.
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size()>0);
    }

        private interface IURIProcessor{
            boolean canProcessUri(Uri uri,Context ctx);
            void processUri(Uri uri,Context ctx);
        }

        private class InstagramURIProcessor implements IURIProcessor{

            @Override
            public boolean canProcessUri(Uri uri, Context ctx) {
                boolean returnValue = false;
                // Any host containing "instagram" in any case matches, but only if the app can
                // resolve the built intent. A link with no host, such as mailto, never matches.
                if(uri.getHost() != null && uri.getHost().toLowerCase().contains("instagram")){
                    Intent appIntent = getInstagramIntent(uri);
                    returnValue = canStartIntent(ctx,appIntent);
                }
                return returnValue;
            }

            @Override
            public void processUri(Uri uri, Context ctx) {
                Intent appIntent = getInstagramIntent(uri);
                ctx.startActivity(appIntent);
            }

            private Intent getInstagramIntent(Uri uri){
                Intent result = new Intent(Intent.ACTION_VIEW);
                List<String> pathSegments = uri.getPathSegments();
                if( pathSegments.contains("p") ||
                    pathSegments.contains("_u") ||
                    pathSegments.contains("_uid") ||
                    pathSegments.contains("_n"))

                {
                    result.setData(uri);
                }
                else
                {
                    // Plain profile links are rewritten to the app's user path
                    String username = uri.getLastPathSegment();
                    result.setData(Uri.parse("http://instagram.com/_u/"+username));
                }
                // Fixing the package means the intent resolves only when the Instagram app is
                // installed. Otherwise canProcessUri returns false and the generic view intent is
                // used.
                result.setPackage("com.instagram.android");
                return result;
            }

        }
    
}
