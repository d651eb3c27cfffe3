/*
 * Dagger component that injects CodeScannerFragment using a CodeScannerModule and a parent
 * LanmeZoComponent. Each inject() builds a fresh chain: it reads the parent's context, asks the
 * module for a repository, wraps that repository in a new CodeScannerViewModel.Factory and writes
 * it into the fragment's field. Nothing is cached, so two injections get two separate repositories
 * and factories.
 */
package com.lanmezo.codescanner.presenter.di;

import com.lanmezo.codescanner.lib.repository.CodeScannerRepository;
import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule;
import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule_ProvideCodeResultRepositoryFactory;
import com.lanmezo.codescanner.presenter.CodeScannerFragment;
import com.lanmezo.codescanner.presenter.CodeScannerFragment_MembersInjector;
import com.lanmezo.codescanner.presenter.CodeScannerViewModel;
import com.lanmezo.core.di.LanmeZoComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerCodeScannerComponent implements CodeScannerComponent {
  private final DaggerCodeScannerComponent codeScannerComponent = this;

  private final CodeScannerModule codeScannerModule;

  private final LanmeZoComponent lanmeZoComponent;

  private DaggerCodeScannerComponent(CodeScannerModule codeScannerModuleParam,
      LanmeZoComponent lanmeZoComponentParam) {
    this.codeScannerModule = codeScannerModuleParam;
    this.lanmeZoComponent = lanmeZoComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  private CodeScannerRepository codeScannerRepository() {
    // Throws NullPointerException if the parent returns a null context or the module returns a
    // null repository. This happens during inject(), not at build time.
    return CodeScannerModule_ProvideCodeResultRepositoryFactory.provideCodeResultRepository(codeScannerModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  private CodeScannerViewModel.Factory codeScannerViewModelFactory() {
    return new CodeScannerViewModel.Factory(codeScannerRepository());
  }

  private CodeScannerFragment injectCodeScannerFragment(CodeScannerFragment instance) {
    // Only the view model factory is injected; the fragment is returned unchanged apart from that
    // field.
    CodeScannerFragment_MembersInjector.injectViewModelFactory(instance, codeScannerViewModelFactory());
    return instance;
  }

  @Override
  public void inject(CodeScannerFragment codeScannerFragment) {
    injectCodeScannerFragment(codeScannerFragment);
  }

  public static final class Builder {
    private CodeScannerModule codeScannerModule;

    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder codeScannerModule(CodeScannerModule codeScannerModule) {
      this.codeScannerModule = Preconditions.checkNotNull(codeScannerModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public CodeScannerComponent build() {
      // With no module given, a default CodeScannerModule is created, so the module is optional
      // and only the parent component is required.
      if (codeScannerModule == null) {
        this.codeScannerModule = new CodeScannerModule();
      }
      // Throws IllegalStateException if lanmeZoComponent() was never called on this builder.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new DaggerCodeScannerComponent(codeScannerModule, lanmeZoComponent);
    }
  }
}
