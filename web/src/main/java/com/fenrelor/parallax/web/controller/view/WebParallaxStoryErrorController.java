/*
 * Exposes the platform's inherited error view handling as a controller for this site.
 */
package com.fenrelor.parallax.web.controller.view;

import com.tvd12.ezyhttp.server.core.annotation.Controller;

import org.youngmonkeys.ezyplatform.web.controller.view.WebErrorController;

@Controller
public class WebParallaxStoryErrorController extends WebErrorController {
}
