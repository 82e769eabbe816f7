/*
 * Boots the ingester process. main builds a shared DisposalRegistry and ServiceContext and loads
 * framework metadata through ServerConfigLoader. It then creates the IngesterService,
 * ScannerService and UploadService by reflection from the class names that metadata gives, and
 * wires them together: the scanner gets the ingester, and the ingester gets the uploader. All
 * three are handed to an IngesterServer through its setters before start is called. start needs
 * those setters to have run first, since it starts the services in scanner, ingester, upload
 * order; stop shuts them down in upload, ingester, scanner order before disposing the server
 * itself.
 */
package com.quatetix.mscope.emi;

import core.ClassResolver;
import core.IngesterService;
import core.ScannerService;
import annotation.actions.ServerConfigLoader;
import core.ServiceContext;
import core.UploadService;

import com.quatetix.mscope.common.configuration.framework.FrameworkMetaData;
import com.quatetix.mscope.common.configuration.framework.service.ServiceMetaData;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class IngesterServer extends com.quatetix.mscope.common.util.lifecycle.LifecycleObject {

    private static final Logger logger = Logger.getLogger(IngesterServer.class);

    private IngesterService  ingesterService;
    private ScannerService   scannerService;
    private UploadService    uploadService;

    public IngesterServer(DisposalRegistry disposalRegistry) {
        super(disposalRegistry);
    }

    @Override
    public void start (Map props) throws Exception {
        super.start(props);

        ServerConfigLoader config = new ServerConfigLoader();
        config.start();

        initialize(config.getMetaData(), new HashMap(0));

        scannerService.start(new HashMap(0));
        ingesterService.start(new HashMap(0));
        uploadService.start(new HashMap(0));
    }

    @Override
    public final void stop() throws Exception {
        uploadService.stop();
        ingesterService.stop();

        scannerService.stop();

        super.stop();
        dispose();
    }

    public void setIngesterService(IngesterService ingesterService) {
        this.ingesterService = ingesterService;
    }

    public void setScannerService(ScannerService scannerService) {
        this.scannerService = scannerService;
    }


    public void setUploadService(UploadService uploadService) {
        this.uploadService = uploadService;
    }

    public static void main(String[] args) {
        // Constructed only for whatever its constructor does; the instance is not kept.
        new StartupInitializer();

        try {
            /* 释放、回收资源注册器 */
            DisposalRegistry disposalRegistry = new DisposalRegistry();
            IngesterServer ingesterServer = new IngesterServer(disposalRegistry);

            /* 服务器配置文件信息加载工具 */
            ServerConfigLoader config = new ServerConfigLoader();
            config.start(); //加载配置文件信息，加入到元数据中

            /* IngesterServer类包括三个服务：
             * 1、IngesterService
             * 2、ScannerService
             * 3、UploadService
             */
            FrameworkMetaData frameworkMeta = config.getMetaData();
            ServiceContext context = new ServiceContext(disposalRegistry);
            context.setConfigLoader(config);
            // Service classes are resolved with plain Class.forName, through this class's loader.
            context.setClassResolver(new ClassResolver(){
                public Class loadClass(String className) throws Exception {
                    return Class.forName(className);
                }
            });
            context.setProperties(new HashMap());

            ServiceMetaData ingesterMeta = frameworkMeta.getService("IngesterService");
            // Each configured service class must declare a constructor taking a DisposalRegistry,
            // and every service receives the same registry the server was built with.
            IngesterService ingester =
                    (IngesterService)Class.forName(ingesterMeta.getClassName())
                            .getDeclaredConstructor(DisposalRegistry.class).newInstance(disposalRegistry);
            ingester.setContext(context);
            ingester.initialize(ingesterMeta, null);

            ServiceMetaData scannerMeta = frameworkMeta.getService("ScannerService");
            ScannerService  scanner =
                    (ScannerService) Class.forName(scannerMeta.getClassName())
                            .getDeclaredConstructor(DisposalRegistry.class).newInstance(disposalRegistry);
            scanner.setIngesterService(ingester);
            scanner.initialize(scannerMeta, null);

            ServiceMetaData uploadMeta = frameworkMeta.getService("UploadService");
            UploadService uploader =
                    (UploadService)Class.forName(uploadMeta.getClassName())
                            .getDeclaredConstructor(DisposalRegistry.class).newInstance(disposalRegistry);
            uploader.initialize(uploadMeta, null);
            // The uploader is fully initialized before it is handed to the ingester.
            ingester.setUploadService(uploader);

            ingesterServer.setIngesterService(ingester);
            ingesterServer.setScannerService(scanner);
            ingesterServer.setUploadService(uploader);

            ingesterServer.start(new HashMap(0));
        }catch(Throwable t) {
            logger.error("Error starting the Ingester Server!", t);
        }
    }
}
