package net.lanvilin.manager.client.club.ui.emailtemplate;

import org.jrebirth.af.api.exception.CoreException;
import org.jrebirth.af.core.ui.AbstractController;

/**
 * Controller logic applied to the CrudEmailTemplate <b>Crud EmailTemplate</b> Object.
 * <p>
 * Here the documentation of the different involves class :
 * <ul>
 * <li> {@link org.jrebirth.af.api.ui.Model Model} is accessible using {@link org.jrebirth.af.core.ui.AbstractController#model() model()} method.</li>
 * <li> {@link org.jrebirth.af.api.ui.View View} is accessible using {@link org.jrebirth.af.core.ui.AbstractController#view() view()} method.</li>
 * </ul>
 * </p>
 * @see org.jrebirth.af.core.ui.AbstractController
 * @see net.lanvilin.manager.client.club.ui.emailtemplate.EmailTemplateCrudView
 * @see net.lanvilin.manager.client.club.ui.emailtemplate.EmailTemplateCrudModel
 */
public final class EmailTemplateCrudController extends AbstractController<EmailTemplateCrudModel, EmailTemplateCrudView> {

    /**
     * Default Constructor.
     *
     * @param view the view to control
     *
     * @throws CoreException if the injection fail
     */
    public EmailTemplateCrudController(final EmailTemplateCrudView view) throws CoreException {
        // This page only shows static text pointing to the web application. That is why
        // initEventAdapters and initEventHandlers register nothing. The constructor just hands the
        // view to AbstractController, which throws CoreException if injection fails.
        super(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventAdapters() throws CoreException {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initEventHandlers() throws CoreException {
    }

}
