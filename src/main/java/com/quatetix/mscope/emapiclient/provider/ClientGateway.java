package com.quatetix.mscope.emapiclient.provider;

/**
 * The viewer's way to the image production of the media server: the settings its producers share and the target
 * that makes the tile downloaders.
 */
public class ClientGateway {

	private final ProductionProvider productionProvider;
	private final ProductionTarget productionTarget;

	public ClientGateway(ProductionProvider productionProvider, ProductionTarget productionTarget) {
		this.productionProvider = productionProvider;
		this.productionTarget = productionTarget;
	}

	public ProductionProvider getProductionProvider() {
		return productionProvider;
	}

	public ProductionTarget getProductionTarget() {
		return productionTarget;
	}
}
