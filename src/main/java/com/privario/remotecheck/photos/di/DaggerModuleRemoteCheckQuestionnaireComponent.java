/*
 * Supplies the questionnaire presenter by handing it the DAO taken from the core component. There
 * are no providers or cached objects, only a stored reference to that component. The builder
 * requires both a SabretoothComponent and a RemoteCheckCoreComponent, though only the core one is
 * kept.
 */
package com.privario.remotecheck.photos.di;

import com.privario.remotecheck.core.di.RemoteCheckCoreComponent;
import com.privario.remotecheck.questionnaire.screen.Questionnaire;
import com.privario.sabretooth.di.SabretoothComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerModuleRemoteCheckQuestionnaireComponent implements ModuleRemoteCheckQuestionnaireComponent {
  private final DaggerModuleRemoteCheckQuestionnaireComponent moduleRemoteCheckQuestionnaireComponent = this;

  private final RemoteCheckCoreComponent remoteCheckCoreComponent;

  private DaggerModuleRemoteCheckQuestionnaireComponent(
      SabretoothComponent sabretoothComponentParam,
      RemoteCheckCoreComponent remoteCheckCoreComponentParam) {
    this.remoteCheckCoreComponent = remoteCheckCoreComponentParam;

  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Questionnaire.Presenter questionnairePresenter() {
    // Each call builds a new presenter and asks the core component for the DAO again; a null DAO
    // throws NullPointerException.
    return new Questionnaire.Presenter(Preconditions.checkNotNullFromComponent(remoteCheckCoreComponent.provideRemoteCheckDao()));
  }

  public static final class Builder {
    private SabretoothComponent sabretoothComponent;

    private RemoteCheckCoreComponent remoteCheckCoreComponent;

    private Builder() {
    }

    public Builder sabretoothComponent(SabretoothComponent sabretoothComponent) {
      this.sabretoothComponent = Preconditions.checkNotNull(sabretoothComponent);
      return this;
    }

    public Builder remoteCheckCoreComponent(RemoteCheckCoreComponent remoteCheckCoreComponent) {
      this.remoteCheckCoreComponent = Preconditions.checkNotNull(remoteCheckCoreComponent);
      return this;
    }

    public ModuleRemoteCheckQuestionnaireComponent build() {
      // Either missing parent throws IllegalStateException, so both setters must be called before
      // build().
      Preconditions.checkBuilderRequirement(sabretoothComponent, SabretoothComponent.class);
      Preconditions.checkBuilderRequirement(remoteCheckCoreComponent, RemoteCheckCoreComponent.class);
      return new DaggerModuleRemoteCheckQuestionnaireComponent(sabretoothComponent, remoteCheckCoreComponent);
    }
  }
}
