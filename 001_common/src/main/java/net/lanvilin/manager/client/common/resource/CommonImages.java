/*
 * Declares the workspace images as JRebirth image resources, each constant registering folder,
 * file name and PNG extension in its initializer block.
 */
package net.lanvilin.manager.client.common.resource;

import org.jrebirth.af.api.resource.image.ImageExtension;
import org.jrebirth.af.core.resource.image.ImageEnum;

public enum CommonImages implements ImageEnum {

    WORKSPACE_BACKGROUND {
        {
            this.rel("workspace", "workspace-background", ImageExtension.PNG);
        }
    },

    KDVT {
        {
            this.rel("workspace", "KDVT", ImageExtension.PNG);
        }
    };

    public Module module() {
        return CommonImages.class.getModule();
    }

}
